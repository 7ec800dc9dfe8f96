package com.evravan.jewelflowpro.feature_home.fragment;

import android.content.Intent;

import com.evravan.jewelflowpro.feature_liverate.GoldRateNewActivity;
import com.evravan.jewelflowpro.feature_liverate.adapter.GoldRateAdapter2;

class LiveRateSectionItemClickListener implements GoldRateAdapter2.OnLiveRateItemClickListener {
    final /* synthetic */ LiveRateSectionUpdateListener this$2;

    LiveRateSectionItemClickListener(LiveRateSectionUpdateListener mixedHomeFragment$23$5) {
        this.this$2 = mixedHomeFragment$23$5;
    }

    /**
     * The listener receives no row, so tapping any live-rate item opens the same
     * GoldRateNewActivity screen.
     */
    public void onLiveRateItemClicked() {
        Intent intent = new Intent(this.this$2.this$1.homeFragment.getActivity(), GoldRateNewActivity.class);
        this.this$2.this$1.homeFragment.startActivity(intent);
    }
}
