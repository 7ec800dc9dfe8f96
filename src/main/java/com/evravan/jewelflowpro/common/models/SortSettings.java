/*
 * Five public mutable String fields with no accessors or checks; callers read and assign them
 * directly.
 */
package com.evravan.jewelflowpro.common.models;

public class SortSettings {
    public String sort;
    public String short_code;
    public String label;
    public String type;
    public String value;
}
