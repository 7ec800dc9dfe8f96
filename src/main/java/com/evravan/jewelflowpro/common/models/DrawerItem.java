/*
 * Row data for a drawer list. The name, count text and subcategory flag are fixed in the
 * constructor and read through getters, while catalogueName and catalogueProductCount are public
 * and set separately.
 */
package com.evravan.jewelflowpro.common.models;

public class DrawerItem {
    public String catalogueName;
    public String catalogueProductCount;
    private String itemName;
    private String count;
    private boolean hasSubCat;

    public DrawerItem(String itemName, String count, boolean hasSubCat) {
        this.itemName = itemName;
        this.count = count;
        this.hasSubCat = hasSubCat;
    }

    public String getItemName() {
        return this.itemName;
    }

    public String getCount() {
        return this.count;
    }

    public boolean isHasSubCat() {
        return this.hasSubCat;
    }
}
