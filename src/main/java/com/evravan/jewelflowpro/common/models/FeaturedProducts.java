/*
 * Serializable data for one featured products section: its display settings and its Products list.
 * The view-all fields default to "No" and empty strings, and design_inventory defaults to
 * "design_master", so these fields are never null unless they are set to null.
 */
package com.evravan.jewelflowpro.common.models;

import java.io.Serializable;
import java.util.ArrayList;

public class FeaturedProducts implements Serializable {
    public String id;
    public String name;
    public String featured_display_type;
    public String align;
    public String show_title;
    public String imageType;
    public String branding_img;
    public String position;
    public String show_view_all = "No";
    public String view_all_based = "";
    public String view_all_cat_id = "";
    public String product_count = "";
    public String design_inventory = "design_master";
    public ArrayList<Products> productList;
}
