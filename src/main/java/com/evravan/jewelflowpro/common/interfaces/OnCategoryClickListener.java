/*
 * Reports a chosen Category with a category list and a string naming where the click came from.
 */
package com.evravan.jewelflowpro.common.interfaces;

import com.evravan.jewelflowpro.common.models.Category;

import java.util.ArrayList;

public interface OnCategoryClickListener {
    void OnCategoryClick(Category category, ArrayList<Category> categories, String fromWhere);
}
