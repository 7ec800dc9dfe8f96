/*
 * Reads the cart count and total weight from the shared SingletonClass at construction and shows
 * them in a titled alert with an OK button; an unset or empty weight appears as "0.00".
 */
package com.evravan.jewelflowpro.utils.dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.SingletonClass;

/**
 * Shows itself: the cart's product count and total weight as last reported by the server.
 */
public class TotalDialog {

    public TotalDialog(Activity activity) {
        String totalWt = SingletonClass.getinstance().totalWt;
        new AlertDialog.Builder(activity)
                .setTitle(R.string.TOTAL)
                .setMessage(activity.getString(R.string.utils_total_products, SingletonClass.getinstance().cartCount)
                        + "\n" + activity.getString(R.string.utils_total_weight, totalWt == null || totalWt.isEmpty() ? "0.00" : totalWt))
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
