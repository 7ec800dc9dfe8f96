// Stand-in for com.esafirm.imagepicker.model.Image of the esafirm image picker, which no registry serves.
package com.esafirm.imagepicker.model;

public class Image {

    private final String path;

    public Image(long id, String name, String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
