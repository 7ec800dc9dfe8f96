/*
 * Category record that can nest through subcategories. It crosses Parcel boundaries as one JSON
 * string: writeToParcel serializes the whole object with Gson and CREATOR parses it back, so
 * nested subcategories come along, and a new field is carried without any parcel code.
 */
package com.evravan.jewelflowpro.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;

public class Category implements Parcelable {
    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            // Reads the one JSON string written in writeToParcel; default Gson leaves null fields
            // out of that JSON, so they come back null or with their field initialiser.
            return new Gson().fromJson(source.readString(), Category.class);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public String id;
    public String cat_name;
    public String short_code;
    public String position;
    public String count;
    public String image_type;
    public String cat_story_img;
    public String category_desc;
    public String cat_image;
    public String default_sort;
    public String show_atc_matrix;
    public String showonHomescreen;
    public String which_master;
    public String show_subcat;
    public String mode = "";
    public int branding_text_fg_color;
    public int branding_text_bg_color;
    public ArrayList<Category> subcategories;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }
}
