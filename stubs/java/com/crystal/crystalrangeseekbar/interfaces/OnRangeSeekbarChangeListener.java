// Stand-in for the change listener of the crystal range seek bar (com.crystal.crystalrangeseekbar), which no
// registry serves; the 3-argument form the app implements.
package com.crystal.crystalrangeseekbar.interfaces;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

public interface OnRangeSeekbarChangeListener {

    void valueChanged(CrystalRangeSeekbar bar, Number minValue, Number maxValue);
}
