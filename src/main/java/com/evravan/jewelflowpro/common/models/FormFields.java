/*
 * Serializable, mutable record of one form field: its names, control type, allowed values,
 * validation text, and the condition and dependant shortcodes that tie it to other fields.
 */
package com.evravan.jewelflowpro.common.models;

import java.io.Serializable;
import java.util.ArrayList;

public class FormFields implements Serializable {
    public String fieldName;
    public String shortName;
    public String require;
    public String controlType;
    public ArrayList<String> controlValue;
    public String validationOptions;
    /**
     * These four start as empty strings and isActive starts true, so a fresh instance has no null
     * in those five fields.
     */
    public String value = "";
    public String default_select = "";
    public String default_unit = "";
    public String has_child_param = "";
    public String condition_shortcode;
    public String condition_option;
    public ArrayList<String> dependant_shortcodes;
    public boolean isActive = true;
}
