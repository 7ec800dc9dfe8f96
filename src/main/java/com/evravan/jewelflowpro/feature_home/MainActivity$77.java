package com.evravan.jewelflowpro.feature_home;

import com.onesignal.OneSignal;
import com.evravan.jewelflowpro.utils.jflib.JfAlerts;

class MainActivity$77 implements JfAlerts.OnButtonClickListener {
    final MainActivity this$0;

    MainActivity$77(MainActivity mainActivity) {
        this.this$0 = mainActivity;
    }

    /**
     * The primary button runs access$001 on the activity first, then clears shown OneSignal
     * notifications.
     */
    public void onPrimaryButtonClick() {
        MainActivity.access$001( this.this$0);
        OneSignal.clearOneSignalNotifications();
    }

    public void onSecondaryButtonClick() {
    }
}
