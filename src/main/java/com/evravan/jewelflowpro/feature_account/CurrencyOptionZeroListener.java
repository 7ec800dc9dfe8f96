/*
 * Click handler for the first currency option, and the counterpart of the index-1 listener. It
 * makes index 0 the active currency in the shared singleton and stores "0" and that entry's locale
 * in the given preferences. It then highlights the first icon, greys the second, shows a toast
 * naming the currency and dismisses the dialog.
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

class CurrencyOptionZeroListener implements View.OnClickListener {
    final MyAccountActivityNew activity;
    final SharedPreferences sp;
    final ImageView ivInr;
    final ImageView ivUsd;
    final Dialog dialog;

    CurrencyOptionZeroListener(MyAccountActivityNew activity, SharedPreferences sp, ImageView ivInr, ImageView ivUsd, Dialog dialog) {

        this.activity = activity;
        this.sp = sp;
        this.ivInr = ivInr;
        this.ivUsd = ivUsd;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SingletonClass.getinstance().currencyIndexPosition = 0;
        SharedPreferences.Editor editor = sp.edit();
        if (editor != null) {
            editor.putString("currency", "" + 0);
            // Entry 0 of the currency list is read here and again for the toast, so the list must
            // not be empty.
            editor.putString("locale", SingletonClass.getinstance().currencies.get(0).locale);
            editor.apply();
        }
        ivInr.setColorFilter(JfColors.get("highlight_color"));
        ivUsd.setColorFilter(activity.getResources().getColor(R.color.grey_80));
        JfToast.makeText(activity, activity.getString(R.string.currency_chnaged_to) + SingletonClass.getinstance().currencies.get(0).currency, Toast.LENGTH_SHORT);
        dialog.dismiss();
    }


}
