/*
 * Handles a tap on a follow-us entry. A WhatsApp entry, matched by name ignoring case, goes to the
 * fragment's WhatsApp number lookup, and any other entry opens its link with a view intent.
 */
package com.evravan.jewelflowpro.feature_home.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evravan.jewelflowpro.common.models.FollowUsHelper;

class FollowUsItemClickListener implements View.OnClickListener {
    final HomescreenReply reply;
    final FollowUsHelper followUsItem;

    FollowUsItemClickListener(HomescreenReply reply, FollowUsHelper followUsHelper) {
        this.reply = reply;
        this.followUsItem = followUsHelper;
    }

    public void onClick(View view) {
        if (this.followUsItem.getName().equalsIgnoreCase("WhatsApp")) {
            this.reply.homeFragment.fetchWhatsAppNumber("");
            return;
        }
        try {
            // If starting the view activity throws, the error is only printed and the tap does
            // nothing.
            this.reply.homeFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.followUsItem.getLink())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
