/*
 * Two taps on a custom order row, on the row or on its photo, each passing the row's
 * KamOrderDetail.
 */
package com.evravan.jewelflowpro.common.interfaces;

import com.evravan.jewelflowpro.common.models.KamOrderDetail;

public interface OnCustomOrderListItemClickListener {
    void onCustomOrderListItemClicked(KamOrderDetail kamOrderDetail);

    void onCustomOrderListItemPhotoClicked(KamOrderDetail kamOrderDetail);
}
