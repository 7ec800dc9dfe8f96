package com.evravan.jewelflowpro.common.models;

import java.util.ArrayList;

/**
 * One group of the advance filter as FetchParams sends it: a range ("min_"/"max_" + key, or the
 * material's mat_type_id) or a list of options whose ids are sent comma-joined under key.
 */
public class AdvanceFilterParams {
    public String key;
    public String name;
    public String type;
    public String rangeKey;
    public String min = "", max = "";
    public String selectedMin = "", selectedMax = "";
    public ArrayList<String> ids = new ArrayList<>();
    public ArrayList<String> values = new ArrayList<>();
    public ArrayList<String> selectedIds = new ArrayList<>();
}
