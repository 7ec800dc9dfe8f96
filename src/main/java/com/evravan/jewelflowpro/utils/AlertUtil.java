/*
 * Shows a simple message dialog with a title and an OK button that only dismisses it, through one
 * lazily created shared instance.
 */
package com.evravan.jewelflowpro.utils;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.evravan.jewelflowpro.R;

public class AlertUtil {

    private static AlertUtil instance;

    public static AlertUtil init() {
        if (instance == null) {
            instance = new AlertUtil();
        }
        return instance;
    }

    public void showAlertDialog(Activity activity, String title, String message) {
        // A finishing activity's window is going away, so the dialog is skipped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
