package com.evravan.jewelflowpro.utils.helper_classes;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide's annotation processor generates GlideApp (GlideApp.with(..)) in this package from it.
 */
@GlideModule
public final class JfGlideModule extends AppGlideModule {
}
