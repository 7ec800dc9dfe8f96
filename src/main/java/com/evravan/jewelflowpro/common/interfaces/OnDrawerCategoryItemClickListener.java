/*
 * Reports a tapped drawer category row by its position.
 */
package com.evravan.jewelflowpro.common.interfaces;

public interface OnDrawerCategoryItemClickListener {
    void onDrawerCategoryItemClicked(int position);
}
