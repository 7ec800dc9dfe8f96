/*
 * Pairs a string id with a full name; each private field is reached only through its own getter
 * and setter.
 */
package com.evravan.jewelflowpro.common.models;

public class CompanyPersonHelper {
    private String id;
    private String full_name;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFull_name() {
        return this.full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }
}
