/*
 * Receives the result of the category fetch that HomeCategoryTabClickListener starts when no
 * categories are cached, and reaches the tab buttons and fragment through that listener. A
 * non-null result marks the category tab active and the collection tab inactive, then builds the
 * category view. The loader is hidden either way.
 */
package com.evravan.jewelflowpro.feature_home.fragment;

import com.evravan.jewelflowpro.common.interfaces.OnSubCatFetchedListener;
import com.evravan.jewelflowpro.common.models.Category;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfLoader;

class HomeCategoryFetchedListener implements OnSubCatFetchedListener {
    final HomeCategoryTabClickListener tabListener;

    HomeCategoryFetchedListener(HomeCategoryTabClickListener tabListener) {
        this.tabListener = tabListener;
    }

    @Override // com.evravan.jewelflowpro.common.interfaces.OnSubCatFetchedListener
    public void onSubCatFetched(Category category) {
        // A null result leaves both tabs and the current view untouched.
        if (category != null) {
            this.tabListener.tab_category.setTextColor( JfColors.get("menu_segment_active_fg"));
            this.tabListener.tab_category.setBackground( this.tabListener.reply.homeFragment.make_tab_background( JfColors.get("menu_segment_active_bg")));
            this.tabListener.tab_collection.setBackground(null);
            this.tabListener.tab_collection.setTextColor( JfColors.get("menu_segment_inactive_fg"));
            this.tabListener.tab_collection.setBackgroundColor( JfColors.get("menu_segment_inactive_bg"));
            // Builds from the shared designMasterCategoryList, not from the category argument.
            this.tabListener.reply.homeFragment.create_homeStyle1_view( SingletonClass.getinstance().designMasterCategoryList, true, "CATEGORY");
        }
        // This sits outside the check, so the loader shown before the fetch is hidden even when
        // nothing was fetched.
        JfLoader.getInstance().hideLoader(this.tabListener.reply.homeFragment.getActivity());
    }
}
