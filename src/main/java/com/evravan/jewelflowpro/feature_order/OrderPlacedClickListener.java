/*
 * Button handler for the order-placed alert shown by FinalizeOrderActivity. Both buttons open
 * MainActivity as a new task. Only the primary button first sets hasCallUsActionAfterOrderPlace on
 * the shared singleton, for the home screen to read.
 */
package com.evravan.jewelflowpro.feature_order;

import android.content.Intent;

import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfAlerts;

class OrderPlacedClickListener implements JfAlerts.OnButtonClickListener {
    final FinalizeOrderActivity activity;

    OrderPlacedClickListener(FinalizeOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimaryButtonClick() {
        //Navigate home
        SingletonClass.getinstance().hasCallUsActionAfterOrderPlace = true;
        Intent intent = new Intent(activity, MainActivity.class);
        // NEW_TASK combined with CLEAR_TASK clears the existing task before MainActivity starts,
        // so Back does not return to the order screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }

    @Override
    public void onSecondaryButtonClick() {
        //Navigate home
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }
}
