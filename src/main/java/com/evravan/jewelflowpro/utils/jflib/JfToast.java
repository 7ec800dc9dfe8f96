/*
 * Shows a toast with the given text and duration, and does nothing when the context is null.
 */
package com.evravan.jewelflowpro.utils.jflib;

import android.content.Context;
import android.widget.Toast;

public class JfToast {

    public static void makeText(Context ctx, String msg, int duration) {
        if (ctx != null) {
            Toast.makeText(ctx, msg, duration).show();
        }
    }
}
