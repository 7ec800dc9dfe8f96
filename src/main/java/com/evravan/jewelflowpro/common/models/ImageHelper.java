/*
 * Public-field holder pairing an ImageView and a removal TextView with the image's Uri and name.
 */
package com.evravan.jewelflowpro.common.models;

import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

public class ImageHelper {
    public ImageView img;
    public Uri img_path;
    public TextView tv_remove;
    public String image_name;
}
