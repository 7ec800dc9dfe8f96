// Stand-in for the image-loader hook of the Freshchat chat SDK, which no registry serves:
// the app's FreshchatCustomImageLoader implements it to load chat images.
package com.freshchat.consumer.sdk;

import android.widget.ImageView;

public interface FreshchatImageLoader {

    void load(String url, ImageView imageView);
}
