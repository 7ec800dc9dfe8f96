package com.evravan.jewelflowpro.feature_home.fragment;

import android.content.Intent;
import android.view.View;

import com.evravan.jewelflowpro.feature_liverate.GoldRateNewActivity;

class MixedHomeFragment$23$6 implements View.OnClickListener {
    final /* synthetic */ MixedHomeFragment$23 this$1;

    MixedHomeFragment$23$6(MixedHomeFragment$23 mixedHomeFragment$23) {
        this.this$1 = mixedHomeFragment$23;
    }

    /**
     * Opens the full live-rate screen, the same target reached by tapping a row in
     * MixedHomeFragment$23$5$1.
     */
    public void onClick(View view) {
        Intent intent = new Intent(this.this$1.homeFragment.getActivity(), GoldRateNewActivity.class);
        this.this$1.homeFragment.startActivity(intent);
    }
}
