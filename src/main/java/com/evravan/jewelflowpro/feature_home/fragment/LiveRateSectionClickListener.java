package com.evravan.jewelflowpro.feature_home.fragment;

import android.content.Intent;
import android.view.View;

import com.evravan.jewelflowpro.feature_liverate.GoldRateNewActivity;

class LiveRateSectionClickListener implements View.OnClickListener {
    final /* synthetic */ HomescreenReply this$1;

    LiveRateSectionClickListener(HomescreenReply mixedHomeFragment$23) {
        this.this$1 = mixedHomeFragment$23;
    }

    /**
     * Opens the full live-rate screen, the same target reached by tapping a row in
     * LiveRateSectionItemClickListener.
     */
    public void onClick(View view) {
        Intent intent = new Intent(this.this$1.homeFragment.getActivity(), GoldRateNewActivity.class);
        this.this$1.homeFragment.startActivity(intent);
    }
}
