/*
 * Reports a product's new cart and wishlist states with its design and user ids, or one combined
 * add to both lists.
 */
package com.evravan.jewelflowpro.common.interfaces;

import com.evravan.jewelflowpro.common.models.Products;

public interface OnProductAddRemoveListener {
    void onProductAddRemove(String designMasterId, int cartStatus, int wishListStatus, String userId);

    void onAddToCartAndWishList(Products product);
}
