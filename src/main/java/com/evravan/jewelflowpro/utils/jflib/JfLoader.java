/*
 * Keeps one process-wide loader dialog, a white row with a spinner and a message, in a lazily
 * created singleton. showLoader either updates the message of the dialog already showing for the
 * same activity, or drops any earlier dialog and builds a new non-cancelable one owned by the
 * caller. hideLoader dismisses the dialog only while its owner is alive, and always forgets it.
 * The fields are shared without synchronisation.
 */
package com.evravan.jewelflowpro.utils.jflib;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.ViewUtil;

/**
 * One modal "please wait" dialog at a time, over the activity that asked for it.
 */
public class JfLoader {

    /**
     * Created on the first getInstance call, without locking.
     */
    private static JfLoader instance;
    private Dialog dialog;
    private TextView tvMessage;

    public static JfLoader getInstance() {
        if (instance == null) {
            instance = new JfLoader();
        }
        return instance;
    }

    public void showLoader(Activity activity) {
        showLoader(activity, null);
    }

    public void showLoader(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A null message falls back to the loading string resource.
        if (message == null) {
            message = activity.getString(R.string.loading__);
        }
        // The same activity with its dialog still showing only gets new text, so a second call
        // never stacks two dialogs.
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            tvMessage.setText(message);
            return;
        }
        // Any earlier dialog, whether owned by another activity or no longer showing, is cleared
        // before the new one is built.
        hideLoader(activity);
        int pad = ViewUtil.init().getPixelsInDP(activity, 16);
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(new ProgressBar(activity));
        tvMessage = new TextView(activity);
        tvMessage.setPadding(pad, 0, 0, 0);
        tvMessage.setTextColor(Color.BLACK);
        tvMessage.setText(message);
        layout.addView(tvMessage);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // The transparent window background leaves only the white layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the back button does not close it and only hideLoader does.
        dialog.setCancelable(false);
        // The stored owner lets the next showLoader compare activities and lets hideLoader check
        // whether it is destroyed.
        dialog.setOwnerActivity(activity);
        dialog.show();
    }

    /**
     * The argument is not read; the owner recorded on the dialog decides.
     */
    public void hideLoader(Activity activity) {
        if (dialog != null) {
            Activity owner = dialog.getOwnerActivity();
            // Dismiss is skipped once the owner is destroyed, because the dialog's window is then
            // no longer attached.
            if (dialog.isShowing() && owner != null && !owner.isDestroyed()) {
                dialog.dismiss();
            }
            // Cleared even when no dismiss happened, so the next showLoader always builds a fresh
            // dialog.
            dialog = null;
        }
    }
}
