/*
 * Row item for a cart list that AchListener callbacks hand back. Flags mark it as a header, as
 * expanded or as a loader row, and it can carry a CartGroupHelper heading, a CartProduct, and
 * counts of products and of products loaded. Every field is private with plain getters and
 * setters; the flags start false, the counts start at 0 and the references at null until set.
 */
package com.evravan.jewelflowpro.common.models;

public class CartStyle1Helper {
    private boolean header;
    private boolean expanded;
    private boolean loader;
    private CartGroupHelper cartGroupHeading;
    private CartGroupHelper.CartProduct cartProduct;
    /**
     * Total products and how many have been loaded are stored separately, and nothing here keeps
     * the two in step.
     */
    private int productCount;
    private int productLoadedCount;

    public boolean isHeader() {
        return this.header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isLoader() {
        return this.loader;
    }

    public void setLoader(boolean loader) {
        this.loader = loader;
    }

    public CartGroupHelper getCartGroupHeading() {
        return this.cartGroupHeading;
    }

    public void setCartGroupHeading(CartGroupHelper cartGroupHeading) {
        this.cartGroupHeading = cartGroupHeading;
    }

    public CartGroupHelper.CartProduct getCartProduct() {
        return this.cartProduct;
    }

    public void setCartProduct(CartGroupHelper.CartProduct cartProduct) {
        this.cartProduct = cartProduct;
    }

    public int getProductCount() {
        return this.productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public int getProductLoadedCount() {
        return this.productLoadedCount;
    }

    public void setProductLoadedCount(int productLoadedCount) {
        this.productLoadedCount = productLoadedCount;
    }
}
