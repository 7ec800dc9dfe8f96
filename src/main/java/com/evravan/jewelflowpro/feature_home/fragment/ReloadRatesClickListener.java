package com.evravan.jewelflowpro.feature_home.fragment;

import android.view.View;
import android.widget.ImageView;

import com.evravan.jewelflowpro.feature_home.MainActivity;

class ReloadRatesClickListener implements View.OnClickListener {
    final HomescreenReply this$1;
    final ImageView ib_reload_rates;

    ReloadRatesClickListener( HomescreenReply mixedHomeFragment$23, ImageView imageView) {
        this.this$1 = mixedHomeFragment$23;
        this.ib_reload_rates = imageView;
    }

    public void onClick(View view) {
        // 4 is View.INVISIBLE, so the icon keeps its space and cannot be tapped again until
        // CurrentRateListUpdateListener shows it with new rates.
        this.ib_reload_rates.setVisibility(4);
        ((MainActivity) this.this$1.homeFragment.getActivity()).reloadLiveRateOnce();
    }
}
