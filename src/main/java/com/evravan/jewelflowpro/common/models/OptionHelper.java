/*
 * Public id and value string pair with no behaviour or defaults.
 */
package com.evravan.jewelflowpro.common.models;

public class OptionHelper {
    public String id;
    public String value;
}
