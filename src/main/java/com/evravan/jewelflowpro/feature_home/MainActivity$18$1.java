package com.evravan.jewelflowpro.feature_home;

import com.evravan.jewelflowpro.common.interfaces.OnSubCatFetchedListener;
import com.evravan.jewelflowpro.common.models.Category;

class MainActivity$18$1 implements OnSubCatFetchedListener {
    final MainActivity$18 this$1;

    MainActivity$18$1( MainActivity$18 main_activity_18) {
        this.this$1 = main_activity_18;
    }

    @Override // com.evravan.jewelflowpro.common.interfaces.OnSubCatFetchedListener
    public void onSubCatFetched(Category category) {
        // Hides the sidebar loader whenever fetchCat reports back, even with a null category, so
        // the loader never stays up after a failed fetch.
        this.this$1.this$0.ll_sidebar_loader.setVisibility(8);
    }
}
