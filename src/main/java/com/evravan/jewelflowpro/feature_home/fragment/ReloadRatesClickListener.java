package com.evravan.jewelflowpro.feature_home.fragment;

import android.view.View;
import android.widget.ImageView;

import com.evravan.jewelflowpro.feature_home.MainActivity;

class ReloadRatesClickListener implements View.OnClickListener {
    final HomescreenReply reply;
    final ImageView ib_reload_rates;

    ReloadRatesClickListener(HomescreenReply reply, ImageView imageView) {
        this.reply = reply;
        this.ib_reload_rates = imageView;
    }

    public void onClick(View view) {
        // The icon keeps its space and cannot be tapped again until
        // CurrentRateListUpdateListener shows it with new rates.
        this.ib_reload_rates.setVisibility(View.INVISIBLE);
        ((MainActivity) this.reply.homeFragment.getActivity()).reloadLiveRateOnce();
    }
}
