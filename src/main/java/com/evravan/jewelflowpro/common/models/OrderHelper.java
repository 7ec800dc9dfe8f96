/*
 * Public-field record of one order. It holds voucher details, date, product count, client,
 * session, status and a cancel-order string, plus label and value lists and a list of FinalizeData
 * entries.
 */
package com.evravan.jewelflowpro.common.models;

import java.util.ArrayList;

public class OrderHelper {
    public String id;
    public String voucher_no;
    public String voucher_type;
    public String order_date;
    public String product_count;
    public String client_id;
    public String client_name;
    public String session_name;
    public String can_cancel_order;
    public String status_name;
    /**
     * These three start as empty strings; every other field, including all three lists, starts
     * null.
     */
    public String cri_number = "";
    public String distributor = "";
    public String retailer = "";
    public ArrayList<FinalizeData> finalizeDataList;
    public ArrayList<String> labels;
    public ArrayList<String> values;

    /**
     * One key and value entry with retailer, distributor and visibility strings attached, all
     * public and unchecked.
     */
    public static class FinalizeData {
        public String key;
        public String value;
        public String retailer;
        public String distributor;
        public String visible_allorder_list;
    }
}
