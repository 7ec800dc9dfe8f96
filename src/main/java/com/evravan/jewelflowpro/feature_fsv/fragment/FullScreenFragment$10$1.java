/*
 * Runnable that shows an AlertUtil dialog on the FullScreenFragment's activity, with
 * R.string.internet_connection as title and R.string.internetConn_message as message. It reaches
 * the fragment through the FullScreenFragment$10 given to its constructor.
 */
package com.evravan.jewelflowpro.feature_fsv.fragment;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.AlertUtil;

class FullScreenFragment$10$1 implements Runnable {
    final /* synthetic */ FullScreenFragment$10 this$1;

    FullScreenFragment$10$1(FullScreenFragment$10 this$1) {
        this.this$1 = this$1;
    }

    @Override // java.lang.Runnable
    public void run() {
        AlertUtil instance = AlertUtil.init();
        FullScreenFragment fullScreenFragment = this.this$1.this$0;
        // Fragment.getString needs the fragment to be attached, so run must execute while it still
        // is.
        String string = this.this$1.this$0.getString(R.string.internet_connection);
        instance.showAlertDialog(fullScreenFragment.activity, string, this.this$1.this$0.getString(R.string.internetConn_message));
    }
}
