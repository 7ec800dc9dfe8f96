/*
 * Refreshes the home-screen gold rate list when live rates arrive. Before it replaces the adapter,
 * it copies the rates now shown into the fragment's oldRateList. It then builds a new adapter from
 * that old list and the new one, and sets the date label from the first new rate.
 */
package com.evravan.jewelflowpro.feature_home.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.common.interfaces.OnLiveRateListUpdateListener;
import com.evravan.jewelflowpro.common.models.GoldRateHelper;
import com.evravan.jewelflowpro.feature_home.adapter.GoldRateAdapterHomeScreen;
import com.evravan.jewelflowpro.utils.DateUtil;

import java.util.ArrayList;

class CurrentRateListUpdateListener implements OnLiveRateListUpdateListener {
    final HomescreenReply reply;
    final ImageView ib_reload_rates;
    final RecyclerView rv_gold_Rate;
    final TextView tv_date_label;

    CurrentRateListUpdateListener(HomescreenReply reply, RecyclerView recyclerView, TextView textView, ImageView imageView) {
        this.reply = reply;
        this.rv_gold_Rate = recyclerView;
        this.tv_date_label = textView;
        this.ib_reload_rates = imageView;
    }

    public void onLiveRateListUpdate(ArrayList<GoldRateHelper> arrayList) {
        // Cleared first so the old list holds only the previous adapter's rates. On the first
        // update there is no adapter, so it stays empty.
        this.reply.homeFragment.oldRateList.clear();
        if (this.rv_gold_Rate.getAdapter() != null) {
            this.reply.homeFragment.oldRateList.addAll(((GoldRateAdapterHomeScreen) this.rv_gold_Rate.getAdapter()).getCurrentRateList());
        }
        // The list must hold at least one entry, since get(0) throws on an empty list. The time is
        // read as day-first 24-hour and shown with a month name, 12-hour clock and AM/PM.
        this.tv_date_label.setText(DateUtil.getFormattedDate("dd/MM/yyyy HH:mm:ss", "dd MMM yyyy hh:mm:ss a", arrayList.get(0).getTime()));
        this.rv_gold_Rate.setAdapter(new GoldRateAdapterHomeScreen( this.reply.homeFragment.oldRateList, arrayList));
        // The reload icon may be absent. When present, it is shown again here because
        // ReloadRatesClickListener hides it on tap.
        if (this.ib_reload_rates != null) {
            this.ib_reload_rates.setVisibility(View.VISIBLE);
        }
    }
}
