/*
 * Delivers the images chosen through the esafirm image picker.
 */
package com.evravan.jewelflowpro.common.interfaces;

import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;

public interface OnImagePikedListener {
    void onImagePicked(ArrayList<Image> images);
}
