package com.evravan.jewelflowpro.feature_home.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evravan.jewelflowpro.common.models.FollowUsHelper;

class FollowUsItemClickListener implements View.OnClickListener {
    final /* synthetic */ HomescreenReply this$1;
    final /* synthetic */ FollowUsHelper val$fuh;

    FollowUsItemClickListener(HomescreenReply mixedHomeFragment$23, FollowUsHelper followUsHelper) {
        this.this$1 = mixedHomeFragment$23;
        this.val$fuh = followUsHelper;
    }

    /**
     * WhatsApp entries go through fetchWhatsAppNumber and ignore their link. All other entries
     * open their link with a VIEW intent.
     */
    public void onClick(View view) {
        if (this.val$fuh.getName().equalsIgnoreCase("WhatsApp")) {
            this.this$1.homeFragment.fetchWhatsAppNumber("");
            return;
        }
        // A launch failure, such as no app handling the link, is only logged, so the click does
        // not crash.
        try {
            this.this$1.homeFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.val$fuh.getLink())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
