/*
 * Holds, as public mutable fields, the front and back sides' image views, image Uris, remove
 * TextViews and image names in one object.
 */
package com.evravan.jewelflowpro.common.models;

import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

public class VisitingCardHelper {
    public ImageView img_front;
    public ImageView img_back;
    public Uri img_path_front;
    public Uri img_path_back;
    public TextView tv_remove_front;
    public TextView tv_remove_back;
    public String front_image_name;
    public String back_image_name;
}
