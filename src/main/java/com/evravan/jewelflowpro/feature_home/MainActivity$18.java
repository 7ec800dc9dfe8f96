package com.evravan.jewelflowpro.feature_home;

import android.view.View;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.SingletonClass;

class MainActivity$18 implements View.OnClickListener {
    final MainActivity this$0;

    MainActivity$18(MainActivity mainActivity) {
        this.this$0 = mainActivity;
    }

    /**
     * Switches the sidebar to the category tab. Tab styling and list visibility change first, and
     * a fetch follows only when needed.
     */
    public void onClick(View view) {
        this.this$0.tab_category.setTextColor( this.this$0.segmentControlFg);
        this.this$0.tab_category.setBackground( this.this$0.make_tab_background( this.this$0.segmentControlBg));
        this.this$0.tab_collection.setBackground(null);
        this.this$0.tab_collection.setTextColor( this.this$0.segmentControlInactiveFg);
        this.this$0.tab_collection.setBackgroundColor(0);
        this.this$0.tv_category_heading.setText( this.this$0.getString(R.string.brower_by));
        // 0 is View.VISIBLE and 8 is View.GONE, so only one of the two lists is shown at a time.
        this.this$0.rv_cat_list.setVisibility(0);
        this.this$0.rv_col_list.setVisibility(8);
        // Fetches only when the shared category list is null or empty. Otherwise the existing list
        // is kept and no request is made.
        if ( SingletonClass.getinstance().designMasterCategoryList == null ||  SingletonClass.getinstance().designMasterCategoryList.size() == 0) {
            // MainActivity$18$1 hides this loader again when the fetch returns.
            this.this$0.ll_sidebar_loader.setVisibility(0);
            this.this$0.tv_sidebar_loading_label.setText( this.this$0.getString(R.string.loading_catagory));
            this.this$0.fetchCat( SingletonClass.getinstance().userId,  SingletonClass.getinstance().whichMaster, 1, true, "0", null, new MainActivity$18$1(this));
        }
    }
}
