// Stand-in for FreshchatConfig of the Freshchat chat SDK, which no registry serves.
package com.freshchat.consumer.sdk;

/**
 * Holds only the camera and gallery switches; the app id and key given to the constructor are
 * dropped, unlike the SDK's config, which keeps them.
 */
public class FreshchatConfig {

    private boolean cameraCaptureEnabled;
    private boolean gallerySelectionEnabled;

    public FreshchatConfig(String appId, String appKey) {
    }

    public boolean isCameraCaptureEnabled() {
        return cameraCaptureEnabled;
    }

    public void setCameraCaptureEnabled(boolean cameraCaptureEnabled) {
        this.cameraCaptureEnabled = cameraCaptureEnabled;
    }

    public boolean isGallerySelectionEnabled() {
        return gallerySelectionEnabled;
    }

    public void setGallerySelectionEnabled(boolean gallerySelectionEnabled) {
        this.gallerySelectionEnabled = gallerySelectionEnabled;
    }
}
