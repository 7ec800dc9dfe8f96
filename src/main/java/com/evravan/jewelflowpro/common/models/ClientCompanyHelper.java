/*
 * Pairs a string id with a company name; each private field is read and written only through its
 * own getter and setter.
 */
package com.evravan.jewelflowpro.common.models;

public class ClientCompanyHelper {
    private String id;
    private String company_name;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompany_name() {
        return this.company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }
}
