/*
 * Getter and setter bean tying a category and its parent, each by id and name, to that category's
 * list of PriceRangeHelper ranges. The list is kept by reference: setPrice_range stores the
 * caller's list and getPrice_range returns that same object, so a change made through either one
 * shows in both.
 */
package com.evravan.jewelflowpro.common.models;

import java.util.ArrayList;

public class CatPriceRangeHelper {
    private String cat_parent_id;
    private String cat_parent_name;
    private String cat_id;
    private String cat_name;
    private ArrayList<PriceRangeHelper> price_range;

    public String getCat_parent_id() {
        return this.cat_parent_id;
    }

    public void setCat_parent_id(String cat_parent_id) {
        this.cat_parent_id = cat_parent_id;
    }

    public String getCat_parent_name() {
        return this.cat_parent_name;
    }

    public void setCat_parent_name(String cat_parent_name) {
        this.cat_parent_name = cat_parent_name;
    }

    public String getCat_id() {
        return this.cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_name() {
        return this.cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public ArrayList<PriceRangeHelper> getPrice_range() {
        return this.price_range;
    }

    public void setPrice_range(ArrayList<PriceRangeHelper> price_range) {
        this.price_range = price_range;
    }
}
