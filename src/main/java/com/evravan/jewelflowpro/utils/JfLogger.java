/*
 * Debug-level logging; String.valueOf turns a null message into the text "null".
 */
package com.evravan.jewelflowpro.utils;

import android.util.Log;

public class JfLogger {

    public static void logD(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
