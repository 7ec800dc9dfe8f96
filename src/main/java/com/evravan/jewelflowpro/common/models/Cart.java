/*
 * Public-field data for a cart entry: ids, display colors, index values, per-material totals and
 * the size, karat and diamond option arrays. Product is one cart line with its chosen options and
 * its materials. Product implements Parcelable by writing itself as one Serializable blob, so
 * every object it reaches, Material included, must be Serializable. Material is one material row's
 * ids with its cts, weight, pieces and total.
 */
package com.evravan.jewelflowpro.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class Cart {
    public String id;
    public String which_master;
    public String designMasterId;
    public String parentId;
    public String designFiles;
    public String category;
    public String search_item_code;
    public String user_expired;
    public String status;
    public String background_color;
    public String foreground_color;
    public String indexGrossWt;
    public String indexNetWt;
    public String indexSize;
    public String indexKarat;
    public String indexKaratRate;
    public String indexLabourCharges;
    public String indexGoldCharges;
    public String indexTotalCost;
    public String selectedSize;
    public String selectedKarat;
    public String selectedDiamond;
    public ArrayList<String> labels;
    public ArrayList<String> values;
    public ArrayList<String> short_code;
    public ArrayList<String> catalogueKeys;
    public ArrayList<String> materialTypes;
    public ArrayList<String> materialCTSTotal;
    public ArrayList<String> materialWeightTotal;
    public ArrayList<String> materialPiecesTotal;
    public ArrayList<String> materialGrandTotal;
    public ArrayList<String> sizeArr;
    public ArrayList<String> karatArr;
    public ArrayList<String> diamondArr;
    public ArrayList<Product> checkboxes;
    public ArrayList<Product> productList;
    public ArrayList<Material> allMaterials;

    /**
     * Implements both interfaces, and the Parcelable path is built on the Serializable one, so
     * either kind of Intent extra or Bundle entry can carry it.
     */
    public static class Product implements Parcelable, Serializable {
        /**
         * CREATOR reads back exactly the one Serializable that writeToParcel writes; the two must
         * stay paired because a Parcel read has to mirror its writes.
         */
        public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
            @Override
            public Product createFromParcel(Parcel source) {
                // readSerializable rebuilds the whole object graph through Java serialization,
                // materialList included; a field type that is not Serializable makes the write
                // throw.
                return (Product) source.readSerializable();
            }

            @Override
            public Product[] newArray(int size) {
                return new Product[size];
            }
        };

        public String id;
        public String product_id;
        public String product_name;
        public String category;
        public String cat_alias;
        public String in_cart;
        public String mfg_code;
        public String search_item_code;
        public String price;
        public String quantity;
        public String remarks;
        public String karat;
        public String sizee;
        public String tone;
        public String piece;
        public String certi;
        public String hallmark;
        public String diamond;
        public String variant;
        public String grossWt;
        public String netWt;
        public String ccLength;
        public String random;
        public String json;
        public String ref_no;
        /**
         * Serialized along with the product, so each Material in it travels through the parcel
         * too.
         */
        public ArrayList<Material> materialList;

        @Override
        public int describeContents() {
            // No file descriptors are written, so 0 is returned.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // All fields go out as one Serializable blob instead of one write per field, so a new
            // field needs no parcel code, but its type must be serializable.
            dest.writeSerializable(this);
        }
    }

    /**
     * Must stay Serializable because Product serializes its materialList of this type.
     */
    public static class Material implements Serializable {
        public String id;
        public String cartId;
        public String materialId;
        public String materialTableId;
        public String material_type;
        public String shapeId;
        public String colorId;
        public String clarityId;
        public String cutId;
        public String sieveSizeId;
        public String cts;
        public String weight;
        public String pieces;
        public String total;
    }
}
