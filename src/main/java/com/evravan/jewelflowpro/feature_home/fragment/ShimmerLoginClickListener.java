package com.evravan.jewelflowpro.feature_home.fragment;

import android.content.Intent;
import android.view.View;

import com.evravan.jewelflowpro.feature_account.MyAccountActivity;
import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;
import com.evravan.jewelflowpro.utils.SingletonClass;

class ShimmerLoginClickListener implements View.OnClickListener {
    final /* synthetic */ HomescreenReply this$1;

    ShimmerLoginClickListener(HomescreenReply mixedHomeFragment$23) {
        this.this$1 = mixedHomeFragment$23;
    }

    /**
     * The "is_new_account" setting picks the account screen. "yes", in any case, opens
     * MyAccountActivityNew; any other value opens MyAccountActivity.
     */
    public void onClick(View view) {
        if (SingletonClass.getinstance().settings.get("is_new_account").equalsIgnoreCase("yes")) {
            this.this$1.homeFragment.startActivity(new Intent(this.this$1.homeFragment.getActivity(), MyAccountActivityNew.class));
            return;
        }
        this.this$1.homeFragment.startActivity(new Intent(this.this$1.homeFragment.getActivity(), MyAccountActivity.class));
    }
}
