/*
 * Reports a tapped filter item with its view and its position.
 */
package com.evravan.jewelflowpro.common.interfaces;

import android.view.View;

public interface OnFilterItemClickListener {
    void onFilterItemClicked(View v, int position);
}
