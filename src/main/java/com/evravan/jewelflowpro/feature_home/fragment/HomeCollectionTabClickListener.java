/*
 * Handles a tap on the home-screen collection tab. It styles that tab active and the category tab
 * inactive, then asks the hosting MainActivity to fetch collections. HomeCollectionLoadedListener
 * turns the fetch's completion into the collection view.
 */
package com.evravan.jewelflowpro.feature_home.fragment;

import android.view.View;
import android.widget.Button;

import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfColors;

class HomeCollectionTabClickListener implements View.OnClickListener {
    final HomescreenReply reply;
    final Button tab_collection;
    final Button tab_category;

    /**
     * The first button is the collection tab and the second is the category tab, the reverse of
     * HomeCategoryTabClickListener's argument order.
     */
    HomeCollectionTabClickListener(HomescreenReply reply, Button button, Button button2) {
        this.reply = reply;
        this.tab_collection = button;
        this.tab_category = button2;
    }

    /**
     * Handles the collection tab. The tabs are restyled before loading. There is no cached-list
     * check, so fetchCollection runs on every click. The host must be a MainActivity.
     */
    public void onClick(View view) {
        this.tab_collection.setTextColor( JfColors.get("menu_segment_active_fg"));
        this.tab_collection.setBackground( this.reply.homeFragment.make_tab_background( JfColors.get("menu_segment_active_bg")));
        // The drawable from make_tab_background is cleared before the plain inactive color is
        // applied.
        this.tab_category.setBackground(null);
        this.tab_category.setTextColor( JfColors.get("menu_segment_inactive_fg"));
        this.tab_category.setBackgroundColor( JfColors.get("menu_segment_inactive_bg"));
        ((MainActivity) this.reply.homeFragment.getActivity()).fetchCollection( SingletonClass.getinstance().whichMaster, "homeScreen", new HomeCollectionLoadedListener(this));
    }
}
