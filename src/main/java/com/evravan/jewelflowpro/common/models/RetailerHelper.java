/*
 * Mutable pair of a String id and a String name; the setters store whatever they receive, null
 * included, and the getters return it unchanged.
 */
package com.evravan.jewelflowpro.common.models;

public class RetailerHelper {
    private String id;
    private String name;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
