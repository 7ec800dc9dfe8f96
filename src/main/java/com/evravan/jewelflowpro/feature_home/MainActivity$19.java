package com.evravan.jewelflowpro.feature_home;

import android.view.View;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.SingletonClass;

class MainActivity$19 implements View.OnClickListener {
    final MainActivity this$0;

    MainActivity$19(MainActivity mainActivity) {
        this.this$0 = mainActivity;
    }

    /**
     * Switches the sidebar to the collection tab. Unlike the category tab, this runs
     * fetchCollection on every click, with no cached-list check and no completion listener.
     */
    public void onClick(View view) {
        this.this$0.tab_collection.setTextColor( this.this$0.segmentControlFg);
        this.this$0.tab_collection.setBackground( this.this$0.make_tab_background( this.this$0.segmentControlBg));
        this.this$0.tab_category.setBackground(null);
        this.this$0.tab_category.setTextColor( this.this$0.segmentControlInactiveFg);
        this.this$0.tab_category.setBackgroundColor(0);
        this.this$0.tv_category_heading.setText( this.this$0.getString(R.string.brower_by));
        this.this$0.fetchCollection( SingletonClass.getinstance().whichMaster, "sideBar", null);
        this.this$0.rv_cat_list.setVisibility(8);
        this.this$0.rv_col_list.setVisibility(0);
    }
}
