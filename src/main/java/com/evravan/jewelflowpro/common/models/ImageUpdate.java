/*
 * Mutable record of an image's id, name and large-image path, each a string with a getter and
 * setter. No constructor is declared, so all three start null.
 */
package com.evravan.jewelflowpro.common.models;

public class ImageUpdate {
    private String id;
    private String image_name;
    private String path_large;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage_name() {
        return this.image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    public String getPath_large() {
        return this.path_large;
    }

    public void setPath_large(String path_large) {
        this.path_large = path_large;
    }
}
