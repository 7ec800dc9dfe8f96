/*
 * JfAlerts button listener. On the primary button it converts the JSON array captured at
 * construction to a string and passes it to FullScreenFragment.addToCart. The secondary button
 * does nothing, so only confirming adds to the cart.
 */
package com.evravan.jewelflowpro.feature_fsv.fragment;

import com.evravan.jewelflowpro.utils.jflib.JfAlerts;

import org.json.JSONArray;

class FullScreenFragment$6$2 implements JfAlerts.OnButtonClickListener {
    final /* synthetic */ JSONArray val$outerArray;
    final /* synthetic */ FullScreenFragment$6 this$1;

    FullScreenFragment$6$2(FullScreenFragment$6 this$1, JSONArray jSONArray) {
        this.this$1 = this$1;
        this.val$outerArray = jSONArray;
    }

    @Override // com.evravan.jewelflowpro.utils.jflib.JfAlerts.OnButtonClickListener
    public void onPrimaryButtonClick() {
        FullScreenFragment fullScreenFragment = this.this$1.this$0;
        // toString runs on each click, so the text sent reflects the array's contents at that
        // moment.
        fullScreenFragment.addToCart(this.val$outerArray.toString());
    }

    @Override // com.evravan.jewelflowpro.utils.jflib.JfAlerts.OnButtonClickListener
    public void onSecondaryButtonClick() {
    }
}
