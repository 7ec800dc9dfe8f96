/*
 * Fills the home-screen live rate section whenever a new rate list arrives. The first entry's
 * timestamp becomes the date label, and a fresh adapter replaces the old one, with a row click
 * listener bound to this listener.
 */
package com.evravan.jewelflowpro.feature_home.fragment;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.common.interfaces.OnLiveRateListUpdateListener2;
import com.evravan.jewelflowpro.common.models.GoldRateHelper2;
import com.evravan.jewelflowpro.feature_liverate.adapter.GoldRateAdapter2;
import com.evravan.jewelflowpro.utils.DateUtil;

import java.util.ArrayList;

class LiveRateSectionUpdateListener implements OnLiveRateListUpdateListener2 {
    final HomescreenReply reply;
    final TextView date_label;
    final RecyclerView rvLiveRateHomescreenSection;

    LiveRateSectionUpdateListener(HomescreenReply reply, TextView textView, RecyclerView recyclerView) {
        this.reply = reply;
        this.date_label = textView;
        this.rvLiveRateHomescreenSection = recyclerView;
    }

    public void onLiveRateListUpdate(ArrayList<GoldRateHelper2> arrayList) {
        // The list must hold at least one entry. Its stamp is reread from month-first to day-first
        // order, both in 12-hour form with AM/PM.
        String formattedDate = DateUtil.getFormattedDate("MM/dd/yyyy hh:mm:ss a", "dd/MM/yyyy hh:mm:ss a", arrayList.get(0).getTime_stamp());
        this.date_label.setText(formattedDate);
        this.rvLiveRateHomescreenSection.setAdapter(new GoldRateAdapter2(arrayList, new LiveRateSectionItemClickListener(this)));
    }
}
