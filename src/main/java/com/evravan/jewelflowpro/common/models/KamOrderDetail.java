/*
 * Holds one order's details and moves the whole object graph across Android Parcels as a single
 * JSON string. The details cover numbering, category, dates, status ids and names, quantity and
 * weight range, weight-variation percentages and status colours. They also include an image list,
 * selected field values, a status log, and client and vendor details. writeToParcel serialises the
 * object with Gson, and CREATOR parses that string back into a new KamOrderDetail. Every private
 * field travels this way, including those with a setter but no getter, and the nested lists and
 * objects go with them. A new instance field of a type Gson can handle is carried with no change
 * to the Parcel code.
 */
package com.evravan.jewelflowpro.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;

public class KamOrderDetail implements Parcelable {
    /**
     * createFromParcel reads exactly one string, so it works only on parcels written by the
     * writeToParcel below.
     */
    public static final Parcelable.Creator<KamOrderDetail> CREATOR = new Parcelable.Creator<KamOrderDetail>() {
        @Override
        public KamOrderDetail createFromParcel(Parcel source) {
            // The class has a no-argument constructor, so Gson runs the field initialisers first,
            // and any key absent from the JSON keeps its initial value. Gson omits null fields by
            // default. A list set to null before parcelling therefore comes back as the empty list
            // its initialiser creates.
            return new Gson().fromJson(source.readString(), KamOrderDetail.class);
        }

        @Override
        public KamOrderDetail[] newArray(int size) {
            return new KamOrderDetail[size];
        }
    };

    private String id;
    /**
     * The order number is kept as three parts: prefix, number and suffix. Only the middle part has
     * a getter, and nothing here joins them.
     */
    private String order_no_prefix;
    private String order_no;
    private String order_no_suffix;
    private String cat_id;
    private String cat_name;
    /**
     * Dates and the days-left count are stored as received text; nothing here parses or computes
     * them.
     */
    private String order_date;
    private String client_due_date;
    private String client_due_date_days_left;
    private String karigar_due_date;
    private String karigarName;
    private String vendorId;
    private String client_master_id;
    /**
     * Order and karigar statuses each have an id, a name and a default-status string. Only the
     * names can be read back through getters, but all of them travel through Gson.
     */
    private String order_status_id;
    private String karigar_status_id;
    private String reference_no;
    private String quantity;
    private String unit_of_measurement;
    /**
     * from_wt and to_wt bound a weight range as strings. No check here keeps from_wt at or below
     * to_wt.
     */
    private String from_wt;
    private String to_wt;
    private String device_type;
    private String is_in_Order_Default_status;
    private String is_in_karigar_Default_status;
    private String order_status_name;
    private String karigar_status_name;
    private String show_share_button;
    private String show_default_order;
    private String user_name;
    private String company_name;
    private String place_by_whom;
    private String karigar_completion_date;
    /**
     * Lower and upper weight-variation percentages, stored as text; nothing in this class applies
     * them to the weight range.
     */
    private String wt_variation_percent_lower;
    private String wt_variation_percent_upper;
    /**
     * Only the background colour has a getter; the foreground colour can only be set, though Gson
     * still carries it.
     */
    private String statusBgColor;
    private String statusFgColor;
    /**
     * The three lists are public and start empty, so code that builds an order with new can add to
     * them without a null check.
     */
    public ArrayList<String> images = new ArrayList<>();
    public ArrayList<selectedValues> selectedValuesList = new ArrayList<>();
    public ArrayList<statusLog> logList = new ArrayList<>();
    /**
     * Both detail objects start empty and are reachable only through their getters. Callers fill
     * them in place through the returned reference's setters.
     */
    private ClientDetails clientDetails = new ClientDetails();
    private VendorDetails vendorDetails = new VendorDetails();

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder_no_prefix(String order_no_prefix) {
        this.order_no_prefix = order_no_prefix;
    }

    public String getOrder_no() {
        return this.order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setOrder_no_suffix(String order_no_suffix) {
        this.order_no_suffix = order_no_suffix;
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

    public String getOrder_date() {
        return this.order_date;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    public void setClient_due_date(String client_due_date) {
        this.client_due_date = client_due_date;
    }

    public void setClient_due_date_days_left(String client_due_date_days_left) {
        this.client_due_date_days_left = client_due_date_days_left;
    }

    public String getKarigar_due_date() {
        return this.karigar_due_date;
    }

    public void setKarigar_due_date(String karigar_due_date) {
        this.karigar_due_date = karigar_due_date;
    }

    public String getKarigarName() {
        return this.karigarName;
    }

    public void setKarigarName(String karigarName) {
        this.karigarName = karigarName;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public void setClient_master_id(String client_master_id) {
        this.client_master_id = client_master_id;
    }

    public void setOrder_status_id(String order_status_id) {
        this.order_status_id = order_status_id;
    }

    public void setKarigar_status_id(String karigar_status_id) {
        this.karigar_status_id = karigar_status_id;
    }

    public void setReference_no(String reference_no) {
        this.reference_no = reference_no;
    }

    public String getQuantity() {
        return this.quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getUnit_of_measurement() {
        return this.unit_of_measurement;
    }

    public void setUnit_of_measurement(String unit_of_measurement) {
        this.unit_of_measurement = unit_of_measurement;
    }

    public String getFrom_wt() {
        return this.from_wt;
    }

    public void setFrom_wt(String from_wt) {
        this.from_wt = from_wt;
    }

    public String getTo_wt() {
        return this.to_wt;
    }

    public void setTo_wt(String to_wt) {
        this.to_wt = to_wt;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setIs_in_Order_Default_status(String is_in_Order_Default_status) {
        this.is_in_Order_Default_status = is_in_Order_Default_status;
    }

    public void setIs_in_karigar_Default_status(String is_in_karigar_Default_status) {
        this.is_in_karigar_Default_status = is_in_karigar_Default_status;
    }

    public String getOrder_status_name() {
        return this.order_status_name;
    }

    public void setOrder_status_name(String order_status_name) {
        this.order_status_name = order_status_name;
    }

    public String getKarigar_status_name() {
        return this.karigar_status_name;
    }

    public void setKarigar_status_name(String karigar_status_name) {
        this.karigar_status_name = karigar_status_name;
    }

    public void setShow_share_button(String show_share_button) {
        this.show_share_button = show_share_button;
    }

    public void setShow_default_order(String show_default_order) {
        this.show_default_order = show_default_order;
    }

    public String getUser_name() {
        return this.user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getCompany_name() {
        return this.company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getPlace_by_whom() {
        return this.place_by_whom;
    }

    public void setPlace_by_whom(String place_by_whom) {
        this.place_by_whom = place_by_whom;
    }

    public String getKarigar_completion_date() {
        return this.karigar_completion_date;
    }

    public void setKarigar_completion_date(String karigar_completion_date) {
        this.karigar_completion_date = karigar_completion_date;
    }

    public String getWt_variation_percent_lower() {
        return this.wt_variation_percent_lower;
    }

    public void setWt_variation_percent_lower(String wt_variation_percent_lower) {
        this.wt_variation_percent_lower = wt_variation_percent_lower;
    }

    public String getWt_variation_percent_upper() {
        return this.wt_variation_percent_upper;
    }

    public void setWt_variation_percent_upper(String wt_variation_percent_upper) {
        this.wt_variation_percent_upper = wt_variation_percent_upper;
    }

    public String getStatusBgColor() {
        return this.statusBgColor;
    }

    public void setStatusBgColor(String statusBgColor) {
        this.statusBgColor = statusBgColor;
    }

    public void setStatusFgColor(String statusFgColor) {
        this.statusFgColor = statusFgColor;
    }

    /**
     * Returns the held object itself, so setters called on the result change this order's client
     * details.
     */
    public ClientDetails getClientDetails() {
        return this.clientDetails;
    }

    public VendorDetails getVendorDetails() {
        return this.vendorDetails;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only a string.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object as one JSON string. Gson skips static fields such as CREATOR
        // and, by default, fields that are null.
        dest.writeString(new Gson().toJson(this));
    }

    /**
     * One selected field value with its id, name and short code. Only the name and value can be
     * read back here, but Gson carries all four through a Parcel.
     */
    public static class selectedValues {
        private String field_id;
        private String field_name;
        private String field_value;
        private String short_code;

        public void setField_id(String field_id) {
            this.field_id = field_id;
        }

        public String getField_name() {
            return this.field_name;
        }

        public void setField_name(String field_name) {
            this.field_name = field_name;
        }

        public String getField_value() {
            return this.field_value;
        }

        public void setField_value(String field_value) {
            this.field_value = field_value;
        }

        public void setShort_code(String short_code) {
            this.short_code = short_code;
        }
    }

    /**
     * One entry in the order's status history: creation date, status text, status id and a type
     * string, all as text.
     */
    public static class statusLog {
        private String created_date;
        private String order_status;
        private String status_id;
        private String type;

        public String getCreated_date() {
            return this.created_date;
        }

        public void setCreated_date(String created_date) {
            this.created_date = created_date;
        }

        public String getOrder_status() {
            return this.order_status;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }

        public void setStatus_id(String status_id) {
            this.status_id = status_id;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Setter-only client record. Its values leave the object only through Gson serialisation of
     * the enclosing order, which reads private fields directly.
     */
    public static class ClientDetails {
        private String id;
        private String companyName;
        private String mobileNo;
        private String countryCode;
        private String emailId;

        public void setId(String id) {
            this.id = id;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setMobileNo(String mobileNo) {
            this.mobileNo = mobileNo;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public void setEmailId(String emailId) {
            this.emailId = emailId;
        }
    }

    /**
     * Setter-only vendor record. Like the client record, its values are carried only through the
     * enclosing order's Gson serialisation.
     */
    public static class VendorDetails {
        private String id;
        private String vendorCode;
        private String vendorCompanyName;
        private String vendorName;
        private String countryCode;
        private String vendorMobileNo;
        private String vendorEmailId;

        public void setId(String id) {
            this.id = id;
        }

        public void setVendorCode(String vendorCode) {
            this.vendorCode = vendorCode;
        }

        public void setVendorCompanyName(String vendorCompanyName) {
            this.vendorCompanyName = vendorCompanyName;
        }

        public void setVendorName(String vendorName) {
            this.vendorName = vendorName;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public void setVendorMobileNo(String vendorMobileNo) {
            this.vendorMobileNo = vendorMobileNo;
        }

        public void setVendorEmailId(String vendorEmailId) {
            this.vendorEmailId = vendorEmailId;
        }
    }
}
