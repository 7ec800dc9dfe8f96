package com.evravan.jewelflowpro.feature_push_notification;

import android.content.Context;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

/**
 * A tapped push opens the app (OneSignal starts the launcher screen). A push whose additional
 * data names a "push_mode" (myc, FEATURED_LOGIN, KAM_STATUS) is kept for PushAlertActivity, which
 * GlobalApplication shows over the next screen that resumes.
 */
public class PushNotificationOpenedHandler implements OneSignal.OSNotificationOpenedHandler {

    private final Context ctx;

    public PushNotificationOpenedHandler(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void notificationOpened(OSNotificationOpenedResult result) {
        keep(ctx, result.getNotification());
    }

    static void keep(Context ctx, OSNotification notification) {
        JSONObject data = notification.getAdditionalData();
        if (data != null && data.has("push_mode")) {
            PushAlertActivity.save(ctx, data.optString("push_mode"), notification.getTitle(), notification.getBody(), data);
        }
    }
}
