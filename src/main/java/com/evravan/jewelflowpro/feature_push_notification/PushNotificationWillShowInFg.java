package com.evravan.jewelflowpro.feature_push_notification;

import android.content.Context;

import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

/**
 * A push that arrives while the app is in front still shows in the tray, and is kept for the
 * in-app alert as if it had been tapped.
 */
public class PushNotificationWillShowInFg implements OneSignal.OSNotificationWillShowInForegroundHandler {

    private final Context ctx;

    public PushNotificationWillShowInFg(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void notificationWillShowInForeground(OSNotificationReceivedEvent event) {
        PushNotificationOpenedHandler.keep(ctx, event.getNotification());
        event.complete(event.getNotification());
    }
}
