/*
 * Plain mutable record of nine String values for one block: a name, two branding values, category
 * and catalogue ids, a link target, a product count and a which_master value. Every setter stores
 * its argument as given, null included, and every getter returns the stored value. Nothing is
 * validated or converted.
 */
package com.evravan.jewelflowpro.common.models;

public class RankaCustomHome {
    private String id;
    private String blockName;
    private String brandingImg;
    private String brandingAndroid;
    private String catId;
    private String myCatalogueId;
    private String imageLinkTo;
    /**
     * Held as text and never parsed here, so code that needs a number must convert it and handle a
     * non-numeric or null value itself.
     */
    private String product_count;
    private String which_master;

    public void setId(String id) {
        this.id = id;
    }

    public String getBlockName() {
        return this.blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    public void setBrandingImg(String brandingImg) {
        this.brandingImg = brandingImg;
    }

    public String getBrandingAndroid() {
        return this.brandingAndroid;
    }

    public void setBrandingAndroid(String brandingAndroid) {
        this.brandingAndroid = brandingAndroid;
    }

    public String getCatId() {
        return this.catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getMyCatalogueId() {
        return this.myCatalogueId;
    }

    public void setMyCatalogueId(String myCatalogueId) {
        this.myCatalogueId = myCatalogueId;
    }

    public String getImageLinkTo() {
        return this.imageLinkTo;
    }

    public void setImageLinkTo(String imageLinkTo) {
        this.imageLinkTo = imageLinkTo;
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
