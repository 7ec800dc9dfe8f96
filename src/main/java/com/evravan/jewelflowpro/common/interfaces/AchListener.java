/*
 * Callbacks from a cart list whose rows are CartStyle1Helper items: heading expand or collapse,
 * detail, remark, quantity, remove, transfer, image and duplicate actions, each reporting the
 * row's data and an index.
 */
package com.evravan.jewelflowpro.common.interfaces;

import com.evravan.jewelflowpro.common.models.CartStyle1Helper;

public interface AchListener {
    void onHeadingClickListener(boolean isExpanded, CartStyle1Helper clickedHeading);

    void onDetailClickListener(int position, int item, CartStyle1Helper data);

    void onRemarkClickListener(int clickedIndex, CartStyle1Helper ach);

    void onQtyChange(int clickIndex, CartStyle1Helper data, int quantity);

    void onRemoveClicked(int clickedIndex, CartStyle1Helper ach);

    void onTransferClicked(int clickedIndex, CartStyle1Helper ach);

    void onProductImageClicked(int position, CartStyle1Helper data);

    void onDuplicateClicked(int clickedIndex, CartStyle1Helper ach);
}
