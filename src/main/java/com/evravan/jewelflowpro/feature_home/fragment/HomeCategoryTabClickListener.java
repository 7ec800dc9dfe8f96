/*
 * Switches the home screen to its category tab. When categories are already cached in the shared
 * singleton, it marks the category button active and the collection button inactive using named
 * theme colours. It then rebuilds the home view from that cached list.
 */
package com.evravan.jewelflowpro.feature_home.fragment;

import android.view.View;
import android.widget.Button;

import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfLoader;

class HomeCategoryTabClickListener implements View.OnClickListener {
    final HomescreenReply reply;
    final Button tab_category;
    final Button tab_collection;

    HomeCategoryTabClickListener(HomescreenReply reply, Button button, Button button2) {
        this.reply = reply;
        this.tab_category = button;
        this.tab_collection = button2;
    }

    /**
     * Handles the home-screen category tab. With no cached categories, it shows the loader and
     * fetches first, and styling and view building then happen in HomeCategoryFetchedListener.
     */
    public void onClick(View view) {
        // A null list and an empty list both count as not yet loaded, so either one triggers a
        // fetch.
        if ( SingletonClass.getinstance().designMasterCategoryList == null ||  SingletonClass.getinstance().designMasterCategoryList.size() == 0) {
            JfLoader.getInstance().showLoader(this.reply.homeFragment.getActivity());
            ((MainActivity) this.reply.homeFragment.getActivity()).fetchCat( SingletonClass.getinstance().userId,  SingletonClass.getinstance().whichMaster, 1, true, "0", null, new HomeCategoryFetchedListener(this));
            // Returns here so styling waits for the fetch callback instead of running on empty
            // data.
            return;
        }
        this.tab_category.setTextColor( JfColors.get("menu_segment_active_fg"));
        this.tab_category.setBackground( this.reply.homeFragment.make_tab_background( JfColors.get("menu_segment_active_bg")));
        // The background is cleared before the inactive colour is set, which removes the drawable
        // used for the active style.
        this.tab_collection.setBackground(null);
        this.tab_collection.setTextColor( JfColors.get("menu_segment_inactive_fg"));
        this.tab_collection.setBackgroundColor( JfColors.get("menu_segment_inactive_bg"));
        this.reply.homeFragment.create_homeStyle1_view( SingletonClass.getinstance().designMasterCategoryList, true, "CATEGORY");
    }
}
