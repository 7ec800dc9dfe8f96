/*
 * Mutable record of four Strings: an image value, a position, a title and a description. Each
 * setter stores its value without validation, so null or empty values pass through unchanged.
 */
package com.evravan.jewelflowpro.common.models;

public class UspPointsHelper {
    private String usp_img;
    private String position;
    private String title;
    private String description;

    public String getUsp_img() {
        return this.usp_img;
    }

    public void setUsp_img(String usp_img) {
        this.usp_img = usp_img;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
