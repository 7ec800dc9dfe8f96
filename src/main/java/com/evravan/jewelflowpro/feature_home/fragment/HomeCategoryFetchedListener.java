package com.evravan.jewelflowpro.feature_home.fragment;

import com.evravan.jewelflowpro.common.interfaces.OnSubCatFetchedListener;
import com.evravan.jewelflowpro.common.models.Category;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfLoader;

class HomeCategoryFetchedListener implements OnSubCatFetchedListener {
    final HomeCategoryTabClickListener this$1;

    HomeCategoryFetchedListener( HomeCategoryTabClickListener mixedHomeFragment$23$7) {
        this.this$1 = mixedHomeFragment$23$7;
    }

    @Override // com.evravan.jewelflowpro.common.interfaces.OnSubCatFetchedListener
    public void onSubCatFetched(Category category) {
        if (category != null) {
            this.this$1.tab_category.setTextColor( JfColors.get("menu_segment_active_fg"));
            this.this$1.tab_category.setBackground( this.this$1.this$1.homeFragment.make_tab_background( JfColors.get("menu_segment_active_bg")));
            this.this$1.tab_collection.setBackground(null);
            this.this$1.tab_collection.setTextColor( JfColors.get("menu_segment_inactive_fg"));
            this.this$1.tab_collection.setBackgroundColor( JfColors.get("menu_segment_inactive_bg"));
            // Builds from the shared designMasterCategoryList, not from the category argument.
            this.this$1.this$1.homeFragment.create_homeStyle1_view( SingletonClass.getinstance().designMasterCategoryList, true, "CATEGORY");
        }
        JfLoader.getInstance().hideLoader(this.this$1.this$1.homeFragment.getActivity());
    }
}
