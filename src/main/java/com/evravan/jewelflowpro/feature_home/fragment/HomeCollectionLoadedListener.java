/*
 * Completes a collection-tab click: after fetchCollection reports loading done, it builds the home
 * view from the shared designMasterCollectionList rather than from anything passed in. Tab styling
 * was already applied before the fetch.
 */
package com.evravan.jewelflowpro.feature_home.fragment;

import com.evravan.jewelflowpro.common.interfaces.OnCollectionLoadedListener;
import com.evravan.jewelflowpro.utils.SingletonClass;

class HomeCollectionLoadedListener implements OnCollectionLoadedListener {
    final HomeCollectionTabClickListener tabListener;

    HomeCollectionLoadedListener(HomeCollectionTabClickListener tabListener) {
        this.tabListener = tabListener;
    }

    @Override // com.evravan.jewelflowpro.common.interfaces.OnCollectionLoadedListener
    public void onCollectionLoaded() {
        this.tabListener.reply.homeFragment.create_homeStyle1_view( SingletonClass.getinstance().designMasterCollectionList, true, "COLLECTION");
    }
}
