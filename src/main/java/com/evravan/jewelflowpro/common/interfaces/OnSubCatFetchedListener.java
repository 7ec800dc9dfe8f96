/*
 * Delivers a Category after its subcategories have been fetched.
 */
package com.evravan.jewelflowpro.common.interfaces;

import com.evravan.jewelflowpro.common.models.Category;

public interface OnSubCatFetchedListener {
    void onSubCatFetched(Category category);
}
