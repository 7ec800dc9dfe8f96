/*
 * Delivers the categories fetched for a collection together with a name string.
 */
package com.evravan.jewelflowpro.common.interfaces;

import com.evravan.jewelflowpro.common.models.Category;

import java.util.ArrayList;

public interface OnCollectionCategoryFetchedListener {
    void onCollectionCategoryFetched(ArrayList<Category> list, String name);
}
