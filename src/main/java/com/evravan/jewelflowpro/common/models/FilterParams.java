/*
 * State of one filter group: its name, key and type, a min and max range with selected and changed
 * values, and material ids. Option data is kept in the id, value and checked lists, and
 * selectedCbId collects the chosen ids. The seekbar and EditText lists hold the widgets
 * themselves, so this object refers to live views.
 */
package com.evravan.jewelflowpro.common.models;

import android.widget.EditText;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import java.util.ArrayList;

public class FilterParams {
    public String filterName;
    public String key;
    public String type;
    public String min;
    public String max;
    public String selectedMin;
    public String selectedMax;
    public String changedMin;
    public String changedMax;
    public String mat_type_id;
    public String mat_calc_type = "";
    public boolean isFiltered;
    public ArrayList<String> id = new ArrayList<>();
    public ArrayList<String> value = new ArrayList<>();
    public ArrayList<Boolean> checked = new ArrayList<>();
    public ArrayList<String> selectedCbId = new ArrayList<>();
    public ArrayList<CrystalRangeSeekbar> rangeList;
    public ArrayList<EditText> etFromList;
    public ArrayList<EditText> etToList;
}
