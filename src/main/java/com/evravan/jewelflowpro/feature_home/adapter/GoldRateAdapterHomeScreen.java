package com.evravan.jewelflowpro.feature_home.adapter;

import com.evravan.jewelflowpro.common.models.GoldRateHelper;
import com.evravan.jewelflowpro.common.models.GoldRateHelper2;
import com.evravan.jewelflowpro.feature_liverate.adapter.GoldRateAdapter2;

import java.util.ArrayList;

/**
 * The home screen's live-rate strip: GoldRateAdapter2's rows for the home rate list. The previous
 * list (null on the first fill) gives each rate its old bid and ask, matched by short code, so a
 * change is tinted as in the full list.
 */
public class GoldRateAdapterHomeScreen extends GoldRateAdapter2 {

    private final ArrayList<GoldRateHelper> currentRateList;

    public GoldRateAdapterHomeScreen(ArrayList<GoldRateHelper> oldRateList, ArrayList<GoldRateHelper> rateList) {
        super(withOldRates(oldRateList, rateList));
        this.currentRateList = rateList;
    }

    public ArrayList<GoldRateHelper> getCurrentRateList() {
        return currentRateList;
    }

    private static ArrayList<GoldRateHelper2> withOldRates(ArrayList<GoldRateHelper> oldRateList, ArrayList<GoldRateHelper> rateList) {
        if (oldRateList != null) {
            for (GoldRateHelper rate : rateList) {
                for (GoldRateHelper old : oldRateList) {
                    if (old.getShort_code() != null && old.getShort_code().equals(rate.getShort_code())) {
                        rate.setOld_ask_rate(old.getAsk_rate());
                        rate.setOld_bid_rate(old.getBid_rate());
                    }
                }
            }
        }
        return new ArrayList<>(rateList);
    }
}
