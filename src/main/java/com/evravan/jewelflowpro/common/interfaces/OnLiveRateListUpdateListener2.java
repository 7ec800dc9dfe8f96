/*
 * Whole-list form of JfLiveRates.OnChangeListener for GoldRateHelper2 rates.
 */
package com.evravan.jewelflowpro.common.interfaces;

import com.evravan.jewelflowpro.common.models.GoldRateHelper2;
import com.evravan.jewelflowpro.utils.jflib.JfLiveRates;

import java.util.ArrayList;

public interface OnLiveRateListUpdateListener2 extends JfLiveRates.OnChangeListener {
    void onLiveRateListUpdate(ArrayList<GoldRateHelper2> rateList);

    /**
     * Each change forwards the full list and drops the changed index and short code, so
     * implementers supply only onLiveRateListUpdate; override this method to react to one rate.
     */
    @Override
    default void onDataChanged(ArrayList<GoldRateHelper2> gList, int changedIndex, String shortCode) {
        onLiveRateListUpdate(gList);
    }
}
