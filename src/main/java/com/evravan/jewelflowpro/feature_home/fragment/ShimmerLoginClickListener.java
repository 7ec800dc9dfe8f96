/*
 * Click handler that takes the user from the home screen to an account screen. It picks one of two
 * account activities from a settings value and starts it from the home fragment held by reply.
 */
package com.evravan.jewelflowpro.feature_home.fragment;

import android.content.Intent;
import android.view.View;

import com.evravan.jewelflowpro.feature_account.MyAccountActivity;
import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;
import com.evravan.jewelflowpro.utils.SingletonClass;

class ShimmerLoginClickListener implements View.OnClickListener {
    final HomescreenReply reply;

    ShimmerLoginClickListener(HomescreenReply reply) {
        this.reply = reply;
    }

    /**
     * The "is_new_account" setting picks the account screen. "yes", in any case, opens
     * MyAccountActivityNew; any other value opens MyAccountActivity.
     */
    public void onClick(View view) {
        if (SingletonClass.getinstance().settings.get("is_new_account").equalsIgnoreCase("yes")) {
            this.reply.homeFragment.startActivity(new Intent(this.reply.homeFragment.getActivity(), MyAccountActivityNew.class));
            // Returning here keeps the code from falling through to MyAccountActivity, so a tap
            // starts only one screen.
            return;
        }
        this.reply.homeFragment.startActivity(new Intent(this.reply.homeFragment.getActivity(), MyAccountActivity.class));
    }
}
