/*
 * Write-only holder for a parent category id, a category id and a price range id; the fields are
 * private and have no getters, so they can be read only through reflection.
 */
package com.evravan.jewelflowpro.common.models;

public class FinalSelectedPriceRangHelper {
    private String cat_parent_id;
    private String cat_id;
    private String price_rang_id;

    public void setCat_parent_id(String cat_parent_id) {
        this.cat_parent_id = cat_parent_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public void setPrice_rang_id(String price_rang_id) {
        this.price_rang_id = price_rang_id;
    }
}
