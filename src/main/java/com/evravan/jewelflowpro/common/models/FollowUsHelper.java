/*
 * Immutable set of a name, a link and an integer image value, fixed by the constructor and
 * readable only through getters.
 */
package com.evravan.jewelflowpro.common.models;

public class FollowUsHelper {
    private String name;
    private String link;
    private int image;

    public FollowUsHelper(String name, String link, int image) {
        this.name = name;
        this.link = link;
        this.image = image;
    }

    public String getName() {
        return this.name;
    }

    public String getLink() {
        return this.link;
    }

    public int getImage() {
        return this.image;
    }
}
