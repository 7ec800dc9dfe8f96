package com.evravan.jewelflowpro.feature_home.fragment;

import android.content.Intent;
import android.view.View;

import com.evravan.jewelflowpro.feature_liverate.GoldRateNewActivity;

class LiveRateSectionClickListener implements View.OnClickListener {
    final HomescreenReply reply;

    LiveRateSectionClickListener(HomescreenReply reply) {
        this.reply = reply;
    }

    /**
     * Opens the full live-rate screen, the same target reached by tapping a row in
     * LiveRateSectionItemClickListener.
     */
    public void onClick(View view) {
        Intent intent = new Intent(this.reply.homeFragment.getActivity(), GoldRateNewActivity.class);
        this.reply.homeFragment.startActivity(intent);
    }
}
