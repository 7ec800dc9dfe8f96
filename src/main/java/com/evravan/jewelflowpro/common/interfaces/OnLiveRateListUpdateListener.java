/*
 * Receives the whole refreshed list of GoldRateHelper live rates on each update.
 */
package com.evravan.jewelflowpro.common.interfaces;

import com.evravan.jewelflowpro.common.models.GoldRateHelper;

import java.util.ArrayList;

public interface OnLiveRateListUpdateListener {
    void onLiveRateListUpdate(ArrayList<GoldRateHelper> rateList);
}
