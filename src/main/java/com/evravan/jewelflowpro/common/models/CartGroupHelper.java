/*
 * Data for a cart grouped by labour type: the group's totals as strings, a header code, and its
 * CartProduct rows. CartProduct is one design's cart row, with quantity limits, weights, colors
 * and expiry text, plus its Cart.Product lines, checkbox options, materials and Params. Params
 * describes one editable option: its label, selected value, display width, custom input settings
 * and the catalogue of choices.
 */
package com.evravan.jewelflowpro.common.models;

import java.util.ArrayList;

public class CartGroupHelper {
    public String labour_type;
    public String labour_type_name;
    public String total_gross_wt;
    public String total_net_wt;
    public String total_quantity;
    public String cart_count;
    public String wastage;
    public long headerCode;
    /**
     * Starts empty, so rows can be appended without a null check.
     */
    public ArrayList<CartProduct> productList = new ArrayList<>();

    public static class CartProduct {
        public String id;
        public String which_master;
        public String design_master_id;
        public String parent_id;
        public String cat_name;
        public String search_item_code;
        public String mfg_code;
        public String product_name;
        public String design_files;
        public String image_path;
        public String quantity;
        public String min_order_quantity;
        public String max_order_quantity;
        public String product_current_quantity;
        public String gross_wt;
        public String nwt_wt;
        public String dia_wt;
        public String total_fine_wt;
        public String total_less_amount;
        public String remarks;
        public String status;
        public String background_color;
        public String foreground_color;
        public String user_expired;
        public String user_expired_popup_txt;
        public long headerCode;
        /**
         * productList and checkboxes have no initialiser and stay null until assigned, unlike the
         * lists after them.
         */
        public ArrayList<Cart.Product> productList;
        public ArrayList<Cart.Product> checkboxes;
        public ArrayList<Cart.Material> allMaterials = new ArrayList<>();
        public ArrayList<String> materialTypes = new ArrayList<>();
        public ArrayList<String> paramsKeys = new ArrayList<>();
        public ArrayList<Params> paramsList = new ArrayList<>();
    }

    public static class Params {
        public String short_code;
        public String label;
        public String selected_value;
        public String display_width;
        public String show_custom_input;
        public String custom_input_placeholder;
        public ArrayList<String> catalogue = new ArrayList<>();
    }
}
