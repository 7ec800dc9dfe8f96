/*
 * Getter and setter bean for one group-by choice: a caption, a short code, and a selected flag
 * kept as a string, not a boolean, so callers compare its text.
 */
package com.evravan.jewelflowpro.common.models;

public class CartGroupBy {
    private String caption;
    private String short_code;
    private String is_selected;

    public String getCaption() {
        return this.caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getShort_code() {
        return this.short_code;
    }

    public void setShort_code(String short_code) {
        this.short_code = short_code;
    }

    public String getIs_selected() {
        return this.is_selected;
    }

    public void setIs_selected(String is_selected) {
        this.is_selected = is_selected;
    }
}
