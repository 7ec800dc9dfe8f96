/*
 * Implements the Freshchat SDK's image-loading hook by passing each URL to the generated GlideApp,
 * which caches images and cancels an earlier load into the same ImageView.
 */
package com.evravan.jewelflowpro.utils.helper_classes;

import android.content.Context;
import android.widget.ImageView;

import com.freshchat.consumer.sdk.FreshchatImageLoader;

/**
 * Loads the chat's images through Glide.
 */
public class FreshchatCustomImageLoader implements FreshchatImageLoader {

    private final Context context;

    public FreshchatCustomImageLoader(Context context) {
        this.context = context;
    }

    @Override
    public void load(String url, ImageView imageView) {
        GlideApp.with(context).load(url).into(imageView);
    }
}
