/*
 * Immutable pair of a String id and an int image value, both set once by the constructor and only
 * readable afterwards.
 */
package com.evravan.jewelflowpro.common.models;

public class ViewStyleHelper {
    private String id;
    private int image;

    public ViewStyleHelper(String id, int image) {
        this.id = id;
        this.image = image;
    }

    public String getId() {
        return this.id;
    }

    public int getImage() {
        return this.image;
    }
}
