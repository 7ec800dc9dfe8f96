/*
 * Lists live rates through GoldRateAdapter2 over rateList, which starts with any rates passed in
 * the intent. JfLiveRates pushes each change to the listener, which replaces the whole list on the
 * UI thread and redraws it. Updates run only between onResume and onPause, so the screen receives
 * none while it is in the background.
 */
package com.evravan.jewelflowpro.feature_liverate;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.GoldRateHelper2;
import com.evravan.jewelflowpro.feature_liverate.adapter.GoldRateAdapter2;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfLiveRates;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;

import java.util.ArrayList;

/**
 * Every live rate, kept current by JfLiveRates while the screen is shown. The home screen may hand
 * over the rates it already has ("LiveRateList") so the list is filled at once.
 */
public class GoldRateNewActivity extends AppCompatActivity {
    /**
     * Shared with the adapter by reference. It is changed only in onCreate and inside
     * runOnUiThread, so it is never altered off the UI thread while the RecyclerView reads it.
     */
    private final ArrayList<GoldRateHelper2> rateList = new ArrayList<>();
    private GoldRateAdapter2 adapter;
    private JfLiveRates liveRates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_rate_new);
        new JfToolbar().setUp(this, null, getString(R.string.LIVE_RATES));

        // Null when the caller passes no list; the screen then stays empty until the first update
        // arrives.
        ArrayList<GoldRateHelper2> handed = getIntent().getParcelableArrayListExtra("LiveRateList");
        if (handed != null) {
            rateList.addAll(handed);
        }
        RecyclerView rvGoldRate = findViewById(R.id.rv_gold_rate);
        rvGoldRate.setBackgroundColor(JfColors.get("live_rate_bg_color"));
        rvGoldRate.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GoldRateAdapter2(rateList);
        rvGoldRate.setAdapter(adapter);

        liveRates = new JfLiveRates(this);
        liveRates.setOnChangeListener(new JfLiveRates.OnChangeListener() {
            @Override
            public void onDataChanged(final ArrayList<GoldRateHelper2> gList, int changedIndex, String shortCode) {
                // Socket updates arrive on the socket's thread.
                final ArrayList<GoldRateHelper2> rates = new ArrayList<>(gList);
                // gList is copied before posting, so the UI thread works from a snapshot even if
                // gList changes afterwards. Every update redraws all rows rather than only the
                // changed one.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rateList.clear();
                        rateList.addAll(rates);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        liveRates.startLiveRateUpdate();
    }

    @Override
    protected void onPause() {
        // Stopped before super.onPause, matching the start in onResume, so each resume opens one
        // update stream and each pause closes it.
        liveRates.stopLiveRateUpDate();
        super.onPause();
    }
}
