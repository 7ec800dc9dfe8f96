/*
 * Click handler for the second currency option. It makes list index 1 the active currency in the
 * shared singleton and saves that index and the entry's locale to the given preferences. It then
 * tints the second icon with the highlight colour and the first grey, shows a toast naming the new
 * currency and closes the dialog. All collaborators arrive through the constructor and are kept in
 * final fields.
 */
package com.evravan.jewelflowpro.feature_account;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfToast;

class CurrencyOptionOneListener implements View.OnClickListener {
    final MyAccountActivityNew activity;
    final SharedPreferences sp;
    final ImageView ivInr;
    final ImageView ivUsd;
    final Dialog dialog;

    CurrencyOptionOneListener(MyAccountActivityNew activity, SharedPreferences sp, ImageView ivInr, ImageView ivUsd, Dialog dialog) {

        this.activity = activity;
        this.sp = sp;
        this.ivInr = ivInr;
        this.ivUsd = ivUsd;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SingletonClass.getinstance().currencyIndexPosition = 1;
        SharedPreferences.Editor editor = sp.edit();
        if (editor != null) {
            editor.putString("currency", "" + 1);
            // The currency list needs at least two entries, because get(1) throws otherwise; the
            // same entry also supplies the toast text below.
            editor.putString("locale", SingletonClass.getinstance().currencies.get(1).locale);
            editor.apply();
        }
        ivInr.setColorFilter(activity.getResources().getColor(R.color.grey_80));
        ivUsd.setColorFilter(JfColors.get("highlight_color"));
        JfToast.makeText(activity, activity.getString(R.string.currency_chnaged_to) + SingletonClass.getinstance().currencies.get(1).currency, Toast.LENGTH_SHORT);
        dialog.dismiss();
    }


}
