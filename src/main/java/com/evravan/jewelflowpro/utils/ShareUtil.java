/*
 * Sends a message to WhatsApp through a single shared instance. init() returns the instance, and
 * sendWhatsAppMsg opens the public send link through a view intent, with the message URL-encoded.
 * If no app can open the link, the user sees a toast instead.
 */
package com.evravan.jewelflowpro.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.jflib.JfToast;

public class ShareUtil {

    /**
     * Created on the first init() call and returned unchanged after that; the class holds no other
     * state.
     */
    private static ShareUtil instance;

    public static ShareUtil init() {
        if (instance == null) {
            instance = new ShareUtil();
        }
        return instance;
    }

    /**
     * Opens a WhatsApp chat with number (country code first, digits only) and msg typed in.
     */
    public void sendWhatsAppMsg(Activity activity, String number, String msg) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Uri.encode escapes spaces, '&' and line breaks in msg, so the text stays a single
            // query value; number is appended exactly as given.
            intent.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + number + "&text=" + Uri.encode(msg)));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught here, which is the case where no installed
            // app handles the link.
            JfToast.makeText(activity, activity.getString(R.string.whtaspp_not_installed), Toast.LENGTH_LONG);
        }
    }
}
