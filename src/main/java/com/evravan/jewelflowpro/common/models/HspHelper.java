/*
 * Plain mutable holder for one popup's settings, held as fourteen strings with a matching getter
 * and setter for each. The settings are its type, code, image and image ratio, text, video,
 * default status and show-again checkbox value. It also holds a linked catalogue id, a catalogue
 * name, a product count and a which_master value. No constructor is declared, so a new instance
 * has every field null until its setter runs.
 */
package com.evravan.jewelflowpro.common.models;

public class HspHelper {
    private String id;
    private String popup_type;
    private String popup_code;
    private String popup_image;
    /**
     * Kept as text; nothing here splits or parses the ratio.
     */
    private String image_ratio;
    private String popup_text;
    /**
     * Status, checkbox and count values stay strings here. A caller that needs a number or a flag
     * must convert the text itself.
     */
    private String default_status;
    private String popup_video;
    private String show_again_checkbox;
    /**
     * These four describe a linked catalogue. They are independent fields, and nothing in this
     * class keeps them consistent with one another.
     */
    private String link_my_catalogue;
    private String my_catalogue_id;
    private String catalogue_name;
    private String product_count;
    private String which_master;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPopup_type() {
        return this.popup_type;
    }

    public void setPopup_type(String popup_type) {
        this.popup_type = popup_type;
    }

    public String getPopup_code() {
        return this.popup_code;
    }

    public void setPopup_code(String popup_code) {
        this.popup_code = popup_code;
    }

    public String getPopup_image() {
        return this.popup_image;
    }

    public void setPopup_image(String popup_image) {
        this.popup_image = popup_image;
    }

    public String getImage_ratio() {
        return this.image_ratio;
    }

    public void setImage_ratio(String image_ratio) {
        this.image_ratio = image_ratio;
    }

    public String getPopup_text() {
        return this.popup_text;
    }

    public void setPopup_text(String popup_text) {
        this.popup_text = popup_text;
    }

    public String getDefault_status() {
        return this.default_status;
    }

    public void setDefault_status(String default_status) {
        this.default_status = default_status;
    }

    public String getPopup_video() {
        return this.popup_video;
    }

    public void setPopup_video(String popup_video) {
        this.popup_video = popup_video;
    }

    public String getShow_again_checkbox() {
        return this.show_again_checkbox;
    }

    public void setShow_again_checkbox(String show_again_checkbox) {
        this.show_again_checkbox = show_again_checkbox;
    }

    public String getLink_my_catalogue() {
        return this.link_my_catalogue;
    }

    public void setLink_my_catalogue(String link_my_catalogue) {
        this.link_my_catalogue = link_my_catalogue;
    }

    public String getMy_catalogue_id() {
        return this.my_catalogue_id;
    }

    public void setMy_catalogue_id(String my_catalogue_id) {
        this.my_catalogue_id = my_catalogue_id;
    }

    public String getCatalogue_name() {
        return this.catalogue_name;
    }

    public void setCatalogue_name(String catalogue_name) {
        this.catalogue_name = catalogue_name;
    }

    public String getProduct_count() {
        return this.product_count;
    }

    public void setProduct_count(String product_count) {
        this.product_count = product_count;
    }

    public String getWhich_master() {
        return this.which_master;
    }

    public void setWhich_master(String which_master) {
        this.which_master = which_master;
    }
}
