// Stand-in for com.esafirm.imagepicker.features.ImagePicker of the esafirm image picker, which no registry serves.
// The picker is the device's own gallery (ACTION_GET_CONTENT, image/*) or camera (ACTION_IMAGE_CAPTURE); the
// result intent is read back into Images whose path is a local file (picked content is copied to the cache dir).
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker {

    /** Request code of start() and cameraOnly().start(Activity). */
    private static final int RC_IMAGE_PICKER = 4501;

    /** Set by the latest request: where picked content is copied, and how many images it takes. */
    private static Context context;
    private static int limit = Integer.MAX_VALUE;

    private final Activity activity;
    private boolean multi;
    private int maxImages = Integer.MAX_VALUE;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    public static CameraOnly cameraOnly() {
        return new CameraOnly();
    }

    public ImagePicker single() {
        multi = false;
        return this;
    }

    public ImagePicker multi() {
        multi = true;
        return this;
    }

    public ImagePicker limit(int count) {
        maxImages = count;
        return this;
    }

    // The system picker has its own folder view and camera button and is asked for images only.
    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        return this;
    }

    public ImagePicker includeVideo(boolean includeVideo) {
        return this;
    }

    public void start() {
        start(RC_IMAGE_PICKER);
    }

    public void start(int requestCode) {
        context = activity.getApplicationContext();
        limit = multi ? maxImages : 1;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multi);
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return requestCode == RC_IMAGE_PICKER && resultCode == Activity.RESULT_OK && data != null;
    }

    public static Image getFirstImageOrNull(Intent data) {
        List<Image> images = getImages(data);
        return images.isEmpty() ? null : images.get(0);
    }

    /** The picked images: the clip data or data Uri of a gallery pick, or the photo a camera returns. */
    public static List<Image> getImages(Intent data) {
        List<Image> images = new ArrayList<>();
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        try {
            Bitmap photo = data.getParcelableExtra("data");
            if (uris.isEmpty() && photo != null) {
                File file = newCacheFile(0);
                try (OutputStream out = new FileOutputStream(file)) {
                    photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
                }
                images.add(new Image(0, file.getName(), file.getAbsolutePath()));
            }
            for (Uri uri : uris) {
                File file = toFile(uri, images.size());
                images.add(new Image(0, file.getName(), file.getAbsolutePath()));
                if (images.size() >= limit) {
                    break;
                }
            }
        } catch (IOException e) {
            Log.e("ImagePicker", "picked image not readable", e);
        }
        return images;
    }

    private static File toFile(Uri uri, int index) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        File file = newCacheFile(index);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    private static File newCacheFile(int index) {
        return new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + index + ".jpg");
    }

    public static class CameraOnly {

        public void start(Activity activity) {
            start(activity, RC_IMAGE_PICKER);
        }

        public void start(Activity activity, int requestCode) {
            context = activity.getApplicationContext();
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
        }
    }
}
