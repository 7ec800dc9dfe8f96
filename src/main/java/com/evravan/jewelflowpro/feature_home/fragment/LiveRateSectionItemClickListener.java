/*
 * Handles taps on rows of the home screen's live-rate list. LiveRateSectionUpdateListener gives
 * one of these to each new GoldRateAdapter2, and each tap starts GoldRateNewActivity from the home
 * fragment reached through that listener's reply.
 */
package com.evravan.jewelflowpro.feature_home.fragment;

import android.content.Intent;

import com.evravan.jewelflowpro.feature_liverate.GoldRateNewActivity;
import com.evravan.jewelflowpro.feature_liverate.adapter.GoldRateAdapter2;

class LiveRateSectionItemClickListener implements GoldRateAdapter2.OnLiveRateItemClickListener {
    /**
     * The listener that built the adapter; its reply supplies the home fragment used both as the
     * Intent context and to start the screen.
     */
    final LiveRateSectionUpdateListener sectionListener;

    LiveRateSectionItemClickListener(LiveRateSectionUpdateListener sectionListener) {
        this.sectionListener = sectionListener;
    }

    /**
     * The listener receives no row, so tapping any live-rate item opens the same
     * GoldRateNewActivity screen.
     */
    public void onLiveRateItemClicked() {
        Intent intent = new Intent(this.sectionListener.reply.homeFragment.getActivity(), GoldRateNewActivity.class);
        this.sectionListener.reply.homeFragment.startActivity(intent);
    }
}
