/*
 * Reports a tap on a menu icon, passing the tapped view.
 */
package com.evravan.jewelflowpro.common.interfaces;

import android.view.View;

public interface OnMenuIconClickListener {
    void menuIconClickListener(View view);
}
