package com.evravan.jewelflowpro.feature_home.fragment;

import com.evravan.jewelflowpro.common.interfaces.OnCollectionLoadedListener;
import com.evravan.jewelflowpro.utils.SingletonClass;

class HomeCollectionLoadedListener implements OnCollectionLoadedListener {
    final HomeCollectionTabClickListener this$1;

    HomeCollectionLoadedListener(HomeCollectionTabClickListener mixedHomeFragment$23$8) {
        this.this$1 = mixedHomeFragment$23$8;
    }

    @Override // com.evravan.jewelflowpro.common.interfaces.OnCollectionLoadedListener
    public void onCollectionLoaded() {
        this.this$1.this$1.homeFragment.create_homeStyle1_view( SingletonClass.getinstance().designMasterCollectionList, true, "COLLECTION");
    }
}
