/*
 * Public id, name and image strings, with no behaviour or defaults.
 */
package com.evravan.jewelflowpro.common.models;

public class NecklaceBuilderHelper {
    public String id;
    public String name;
    public String image;
}
