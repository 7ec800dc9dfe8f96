/*
 * Holds one product's full data and passes it across Android Parcels through Java serialisation.
 * The data covers codes, image paths, cart and wishlist state, default selections, index values,
 * rate and material lists, totals, sub-products and a raw JSONObject. writeToParcel hands the
 * whole object to writeSerializable, and CREATOR casts the result of readSerializable back to
 * Products. So every non-transient field, and everything reachable from it, is copied. The custom
 * writeObject and readObject append the raw JSON as text after the default fields. Every nested
 * class implements Serializable because lists of them are part of that graph.
 */
package com.evravan.jewelflowpro.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class Products implements Parcelable, Serializable {
    /**
     * createFromParcel assumes the next value in the Parcel is a serialised Products. The cast
     * throws ClassCastException if it is anything else.
     */
    public static final Parcelable.Creator<Products> CREATOR = new Parcelable.Creator<Products>() {
        @Override
        public Products createFromParcel(Parcel source) {
            return (Products) source.readSerializable();
        }

        @Override
        public Products[] newArray(int size) {
            return new Products[size];
        }
    };

    /**
     * transient keeps the JSONObject out of default serialisation. writeObject and readObject
     * carry it as its toString text instead, so a round trip yields a new JSONObject parsed from
     * that text.
     */
    public transient JSONObject JSONData;

    public String designMasterId;
    public String designType;
    /**
     * design_files and designFiles are separate fields, and no code in this class links them.
     */
    public String design_files;
    public String designFiles;
    public String image_path;
    public String search_item_code;
    public String mfg_code;
    public String moq_type;
    public String min_order_quantity;
    public String max_order_quantity;
    public String product_current_quantity;
    public String category_name;
    public String cat_alias;
    public String Product_name;
    public String large_image_path;
    public String small_image_path;
    public String zoom_image_path;
    public String video_url;
    public String user_expired;
    public String user_expired_popup_txt;
    public String inCart;
    public String inWishList;
    public String mirrar_status;
    public String mirrar_type;
    public String image_height_type;
    public String cart_quantity;
    public String show_vendor_mfgcode;
    public String vendor_mfg_code;
    public String in_cart_qty;
    public String show_custom_input_for_size;
    public String custom_input_placeholder_for_size;
    public String sizeCalculationType;
    /**
     * Default values are plain strings, and no code here ties them to entries in the multi lists
     * below.
     */
    public String default_gross_wt;
    public String default_net_wt;
    public String default_karat_id;
    public String default_piece_id;
    public String default_size_id;
    public String default_tone_id;
    public String default_certi_id;
    public String default_hallmark_id;
    public String default_diamond_id;
    public String default_diamond_color;
    public String default_diamond_clarity;
    public String default_size_divider;
    public String default_variant_id;
    public String default_product_bg_color;
    public String indexGrossWt;
    public String indexNetWt;
    public String indexSize;
    public String indexKarat;
    public String indexKaratRate;
    public String indexLabourCharges;
    public String indexGoldCharges;
    public String indexTotalCost;
    public String indexCertification;
    public String indexHallmarking;
    /**
     * Unlike the other index fields, which start null, these four start as empty strings.
     */
    public String indexLengthPreference = "";
    public String indexLength = "";
    public String indexWeightVariant = "";
    public String indexMaterialPercent = "";
    public String indexSearchItemCode;
    public String indexMFGCode;
    public String division_factor;
    public String status;
    public String background_color;
    public String foreground_color;
    public String no_pcs;
    public String catStoryPath;
    public String order_status_name;
    public String order_status_bg;
    public String order_status_fg;
    /**
     * List fields without an initialiser start null. Only Material_name_List,
     * multiKaratChangesRates, multiCertificationRates and multiHallmarkingRates start as empty
     * lists.
     */
    public ArrayList<String> imgArr;
    public ArrayList<String> labels;
    public ArrayList<String> values;
    public ArrayList<String> short_code;
    public ArrayList<String> multiGross;
    public ArrayList<String> multiKarat;
    public ArrayList<String> multiDiamond;
    public ArrayList<String> multiDiamondColor;
    public ArrayList<String> multiDiamondClarity;
    public ArrayList<String> multiCertifications;
    public ArrayList<String> multiHallmarks;
    public ArrayList<String> multiSizeRates;
    public ArrayList<String> otherLabel;
    public ArrayList<String> otherValues;
    public ArrayList<String> multiSize;
    public ArrayList<String> multiPiece;
    public ArrayList<String> multiTone;
    public ArrayList<String> selectionPosiList;
    public ArrayList<String> selectionPosiLabelList;
    public ArrayList<String> Material_name_List = new ArrayList<>();
    public boolean isBrandingTypeProduct;
    public boolean isCatStory;
    public boolean show_info_icon_gwt;
    /**
     * Kept separately from subProductList; nothing here keeps the count equal to that list's size.
     */
    public int subProductCount;
    public ArrayList<ImageBasedOnTone> imageToneList;
    public ArrayList<Diamond> multiDiamondArr;
    public ArrayList<Diamond> multiDiamondColorArr;
    public ArrayList<Diamond> multiDiamondClarityArr;
    public ArrayList<KaratRate> multiKaratRates;
    public ArrayList<KaratRateInfo> multiKaratChangesRates = new ArrayList<>();
    public ArrayList<MRPDiscount> productMRPDiscount;
    public ArrayList<KaratFinePercent> karatFinePercentList;
    public ArrayList<Labour> multiLabour;
    public ArrayList<Certifcation> multiCertificationRates = new ArrayList<>();
    public ArrayList<Hallmarking> multiHallmarkingRates = new ArrayList<>();
    public ArrayList<Tax> multiTaxes;
    public ArrayList<ProductVariant> multiVariant;
    public ArrayList<MaterialPosition> materialPositionArrayList;
    public ArrayList<Material> materialList;
    public ArrayList<Material> changeMaterialList;
    public ArrayList<ArrayList<Material>> groupedMaterialList;
    public ArrayList<Total> totalList;
    /**
     * Sub-products are full Products, so serialising a product also serialises each sub-product,
     * including each one's JSONData through the same writeObject.
     */
    public ArrayList<Products> subProductList;
    public ArrayList<WeightKaratVise> karatWeightList;
    public ArrayList<WeightSizeVise> sizeWeightList;
    public ArrayList<DiameterForSize> diameterForSizesList;
    /**
     * Every element type held in these lists, FeaturedProducts included, must be Serializable at
     * runtime. Otherwise writeSerializable fails as soon as a non-empty list of that type is
     * written.
     */
    public ArrayList<FeaturedProducts> recommended_products;
    public MaterialTotalVisibilitySetting mtvSetting;

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object, sub-products and all, goes into the Parcel as one serialised byte
        // stream, so its size grows with every list.
        dest.writeSerializable(this);
    }

    public void setInCart(String inCart) {
        this.inCart = inCart;
    }

    public void setInWishList(String inWishList) {
        this.inWishList = inWishList;
    }

    /**
     * Java serialisation calls this in place of the default. It writes the non-transient fields
     * first, then the JSON text or null. readObject must read them in this same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Writing null for a missing JSONObject lets readObject tell that case apart and restore
        // null.
        out.writeObject(JSONData == null ? null : JSONData.toString());
    }

    /**
     * Mirrors writeObject: the default fields come first, then the JSON string written after them.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String json = (String) in.readObject();
        // readObject may throw only IOException or ClassNotFoundException. JSON text that fails to
        // parse is therefore wrapped, and it surfaces as an IOException from deserialisation.
        try {
            JSONData = json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * Certification entry: name, calculation type, rate and cts, all as strings.
     */
    public static class Certifcation implements Serializable {
        public String name;
        public String certification_calc_type;
        public String rate;
        public String cts;
    }

    /**
     * A custom catalogue option carrying its name, short code, default and selected values, its
     * options list and an int position.
     */
    public static class CustomCatalogue implements Serializable {
        public String name;
        public String shortCode;
        public String defaultValue;
        public String selectedCustomCatalgueValue;
        public ArrayList<String> catalgueList;
        public int catalguePosiList;
    }

    public static class DiameterForSize implements Serializable {
        public String size;
        public String diameter;
    }

    /**
     * Group name plus clarity and colour ids and names. It fills the diamond lists and Material's
     * colour and clarity selection catalogues.
     */
    public static class Diamond implements Serializable {
        public String group_name;
        public String clarity_id;
        public String clarity_name;
        public String color_id;
        public String color_name;
    }

    public static class Hallmarking implements Serializable {
        public String name;
        public String rate;
    }

    /**
     * One tone with its id, value, image, a string selection flag and its own design-file list.
     */
    public static class ImageBasedOnTone implements Serializable {
        public String id;
        public String value;
        public String tone_image;
        public String is_selected;
        public ArrayList<String> design_files;
    }

    public static class KaratFinePercent implements Serializable {
        public String karat;
        public String percent;
    }

    /**
     * KaratRate pairs one karat value with a rate, while KaratRateInfo below also records the
     * karat it is taken from.
     */
    public static class KaratRate implements Serializable {
        public String karat_value;
        public String rate;
    }

    public static class KaratRateInfo implements Serializable {
        public String karat_from_name;
        public String karat_name;
        public String rate;
    }

    /**
     * One labour charge with its type, name, rate, amount, karat-type rate and badge colours, all
     * strings.
     */
    public static class Labour implements Serializable {
        public String type;
        public String labour_name;
        public String rate;
        public String amount;
        public String karat_type_rate;
        public String badgeBgColor;
        public String badgeBorderColor;
    }

    public static class MRPDiscount implements Serializable {
        public String mrp;
        public String discount;
    }

    /**
     * One material line. Its four selection lists start empty while multiDiamondRates starts null.
     * The two int positions start at 0 until set.
     */
    public static class Material implements Serializable {
        public String id;
        public String material_master_id;
        public String cts;
        public String weight;
        public String pieces;
        public String other_charges;
        public String slab_id;
        public String mat_name;
        public String mat_type_id;
        public String mat_calc_type;
        public String mat_unit;
        public String rate;
        public String type;
        public String subtotal;
        public String total;
        public String amount;
        public String shape_id;
        public String shape_name;
        public String cut_id;
        public String cut_name;
        public String color_id;
        public String clarity_id;
        public String setting_id;
        public String color_name;
        public String clarity_name;
        public String setting_name;
        public String individual_selected_color;
        public String individual_selected_clarity;
        public String seive_size;
        public String seive_size_name;
        public String exColor_id;
        public String exClarity_id;
        public String selectedDiamond;
        public String selectedDiamondColor;
        public String selectedDiamondClarity;
        public int selectedDiamondColorPosi;
        public int selectedDiamondClarityPosi;
        public ArrayList<DiamondRates> multiDiamondRates;
        public ArrayList<Diamond> selection_diamond_color_catalogue = new ArrayList<>();
        public ArrayList<String> selection_diamond_color_list = new ArrayList<>();
        public ArrayList<Diamond> selection_diamond_clarity_catalogue = new ArrayList<>();
        public ArrayList<String> selection_diamond_clarity_list = new ArrayList<>();

        /**
         * Name and rate pair held in a material's multiDiamondRates list.
         */
        public static class DiamondRates implements Serializable {
            public String name;
            public String rate;
        }
    }

    /**
     * Short code with a custom label and a visible string.
     */
    public static class MaterialPosition implements Serializable {
        public String short_code;
        public String custom_label;
        public String visible;
    }

    /**
     * One string per column name, using the same names as fields in Material and Total; nothing
     * here interprets the values.
     */
    public static class MaterialTotalVisibilitySetting implements Serializable {
        public String material;
        public String shape;
        public String color;
        public String clarity;
        public String cut;
        public String cts;
        public String weight;
        public String pieces;
        public String rate;
        public String subtotal;
        public String other_charges;
        public String total;
        public String sieve_size;
    }

    public static class ProductVariant implements Serializable {
        public String product_id;
        public String variant_name;
    }

    /**
     * One tax line with id, name, percentage, total cost and final cost, all kept as text.
     */
    public static class Tax implements Serializable {
        public String id;
        public String tax_name;
        public String tax_percentage;
        public String total_cost;
        public String final_cost;
    }

    /**
     * Per-material-type totals of cts, weight, pieces, other charges and overall total, as
     * strings.
     */
    public static class Total implements Serializable {
        public String material_type_id;
        public String material_name;
        public String cts;
        public String weight;
        public String pieces;
        public String other_charges;
        public String total;
    }

    /**
     * WeightKaratVise and WeightSizeVise each pair a karat or size name with a weight string.
     */
    public static class WeightKaratVise implements Serializable {
        public String name;
        public String weight;
    }

    public static class WeightSizeVise implements Serializable {
        public String size_name;
        public String weight;
    }
}
