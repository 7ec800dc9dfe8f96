/*
 * Mutable pair of an image name and an image URL, both Strings stored by the setters without
 * checks, so either may be null or empty when read back.
 */
package com.evravan.jewelflowpro.common.models;

public class ShareImageModel {
    private String imageName;
    private String imageUrl;

    public String getImageName() {
        return this.imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
