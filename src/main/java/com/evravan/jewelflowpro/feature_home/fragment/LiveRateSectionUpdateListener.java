package com.evravan.jewelflowpro.feature_home.fragment;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.common.interfaces.OnLiveRateListUpdateListener2;
import com.evravan.jewelflowpro.common.models.GoldRateHelper2;
import com.evravan.jewelflowpro.feature_liverate.adapter.GoldRateAdapter2;
import com.evravan.jewelflowpro.utils.DateUtil;

import java.util.ArrayList;

class LiveRateSectionUpdateListener implements OnLiveRateListUpdateListener2 {
    final /* synthetic */ HomescreenReply this$1;
    final /* synthetic */ TextView val$date_label;
    final /* synthetic */ RecyclerView val$rvLiveRateHomescreenSection;

    LiveRateSectionUpdateListener(HomescreenReply mixedHomeFragment$23, TextView textView, RecyclerView recyclerView) {
        this.this$1 = mixedHomeFragment$23;
        this.val$date_label = textView;
        this.val$rvLiveRateHomescreenSection = recyclerView;
    }

    /**
     * The date label comes from the first item's time_stamp, so an empty list throws. Only day and
     * month swap places; the 12-hour clock and AM/PM stay.
     */
    public void onLiveRateListUpdate(ArrayList<GoldRateHelper2> arrayList) {
        String formattedDate = DateUtil.getFormattedDate("MM/dd/yyyy hh:mm:ss a", "dd/MM/yyyy hh:mm:ss a", ((GoldRateHelper2) arrayList.get(0)).getTime_stamp());
        this.val$date_label.setText(formattedDate);
        // A fresh GoldRateAdapter2 replaces the previous one on every update.
        this.val$rvLiveRateHomescreenSection.setAdapter(new GoldRateAdapter2(arrayList, new LiveRateSectionItemClickListener(this)));
    }
}
