/*
 * Lets an activity collect images from the gallery, the camera, or a bottom-sheet chooser offering
 * both, with optional square cropping. show() starts a pick, but results arrive through the host
 * activity. The host must forward its permission result to onCameraPermissionResult and its
 * activity result to onActivityResult, which routes gallery, camera and crop outcomes by request
 * code. Picked and cropped images build up in one list for the life of the picker, and the
 * listener gets that whole list after each addition. The gallery limit is the configured total
 * minus the images already held.
 */
package com.evravan.jewelflowpro.utils.jflib;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnImagePikedListener;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class JfImagePicker {

    // Request codes for the gallery and camera pickers
    private static final int REQUEST_CODE_GALLERY = 2333;
    private static final int REQUEST_CODE_CAMERA = 2334;

    private Activity act;
    private OnImagePikedListener listener;

    private BottomSheetDialog mBottomSheetDialog;
    private BottomSheetBehavior<View> mDialogBehavior;

    /**
     * The request code for the camera permission prompt; onCameraPermissionResult ignores any
     * other code.
     */
    private final int MY_CAMERA_PERMISSION_CODE = 100;

    /**
     * Recomputed each time the gallery opens, from mTotalImages and the images already held.
     */
    private int mImageLimit = 0;
    private int mTotalImages = 5;

    private boolean mHasImageCropOption, mHasGalleryImageCropOption = false, mHasCameraImageCropOption = false,
            mIsCameraEnabled = true, mIsGalleryEnable = true;

    /**
     * Holds every image this picker has delivered. It is never cleared here, and each listener
     * call receives this same list.
     */
    private ArrayList<Image> images = new ArrayList<>();

    private JfImagePicker(Activity act) {
        this.act = act;
    }

    public static JfImagePicker with(Activity act) {
        return new JfImagePicker(act);
    }

    public JfImagePicker setTotalImages(int mTotalImages) {
        this.mTotalImages = mTotalImages;
        return this;
    }

    public JfImagePicker setCameraEnabled(boolean mIsCameraEnabled) {
        this.mIsCameraEnabled = mIsCameraEnabled;
        return this;
    }

    public JfImagePicker setGalleryEnabled(boolean mIsGalleryEnable) {
        this.mIsGalleryEnable = mIsGalleryEnable;
        return this;
    }

    public JfImagePicker setHasImageCropOption(boolean hasImageCropOption) {
        this.mHasImageCropOption = hasImageCropOption;
        return this;
    }

    public JfImagePicker setHasGalleryImageCropOption(boolean mHasGalleryImageCropOption) {
        this.mHasGalleryImageCropOption = mHasGalleryImageCropOption;
        return this;
    }

    public JfImagePicker setHasCameraImageCropOption(boolean mHasCameraImageCropOption) {
        this.mHasCameraImageCropOption = mHasCameraImageCropOption;
        return this;
    }

    public JfImagePicker setOnImagePickedListener(OnImagePikedListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        // With both sources on, a bottom sheet lets the user choose. With only one, that source
        // opens directly, and with neither, nothing happens.
        if (mIsCameraEnabled && mIsGalleryEnable)
            createChooser();
        else if (mIsCameraEnabled)
            openCamera();
        else if (mIsGalleryEnable)
            openGallery();
    }

    private void createChooser() {

        View v = act.getLayoutInflater().inflate(R.layout.choose_image_from_bottomsheet, null);
        TextView tvCamera = v.findViewById(R.id.tvCamera);
        TextView tvGallery = v.findViewById(R.id.tvGallery);
        TextView tvCancel = v.findViewById(R.id.tvCancel);

        tvGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet is closed before the chosen source opens. The null check covers a
                // sheet that is already gone, since the dismiss listener clears the field.
                if (mBottomSheetDialog != null)
                    mBottomSheetDialog.dismiss();
                openGallery();
            }
        });

        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBottomSheetDialog != null)
                    mBottomSheetDialog.dismiss();
                openCamera();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBottomSheetDialog != null)
                    mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog = new BottomSheetDialog(act);
        mBottomSheetDialog.setContentView(v);
        // The behaviour belongs to the sheet's container, the parent of the inflated view, so it
        // can only be found after setContentView. In landscape the peek height is raised to 600
        // pixels so more of the sheet shows without dragging.
        mDialogBehavior = BottomSheetBehavior.from((View) v.getParent());
        if (ViewUtil.init().isLandScapeMode(act))
            mDialogBehavior.setPeekHeight(600);
        ((View) v.getParent()).setBackgroundColor(act.getResources().getColor(android.R.color.transparent));
        mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mBottomSheetDialog.show();
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mBottomSheetDialog = null;
            }
        });
    }

    private void openGallery() {
        // Example: with a total of 5 and 2 images already held, the gallery allows 3 more.
        if (images != null && images.size() > 0)
            mImageLimit = mTotalImages - images.size();
        else
            mImageLimit = mTotalImages;

        ImagePicker.create(act)
                .multi()
                .limit(mImageLimit)
                .folderMode(true)
                .showCamera(false)
                .start(REQUEST_CODE_GALLERY);
    }

    private boolean mIsAskedForCamera = false;

    private void openCamera() {
        // Without the camera permission, the permission is requested and the flag is set so
        // onCameraPermissionResult knows this picker asked. Capture then starts only after a grant
        // is reported there.
        if (ContextCompat.checkSelfPermission(act.getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            mIsAskedForCamera = true;
            ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.CAMERA}, MY_CAMERA_PERMISSION_CODE);
        } else {
            ImagePicker.cameraOnly()
                    .start(act, REQUEST_CODE_CAMERA);
        }
    }

    public void onCameraPermissionResult(int requestCode, int[] grantResults) {
        // Acts only on a request this picker made, and clears the flag so a repeated callback is
        // ignored. On a grant it calls openCamera again, which now passes the permission check and
        // starts capture.
        if (mIsAskedForCamera) {
            mIsAskedForCamera = false;
            if (requestCode == MY_CAMERA_PERMISSION_CODE) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    JfToast.makeText(act, "camera permission granted", Toast.LENGTH_LONG);
                    openCamera();
                } else {
                    JfToast.makeText(act, "camera permission denied", Toast.LENGTH_LONG);
                }
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as a cancelled pick, changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // This local list holds only this result, while the field this.images holds
                // everything gathered so far.
                List<Image> images = ImagePicker.getImages(data);
                // When cropping is on for the source that returned, only the first picked image is
                // cropped, and any others in the result are not added. The crop output goes to the
                // external cache under a name built from the current time in seconds. The crop
                // screen starts at a 1:1 ratio with free-style cropping enabled and uses the app's
                // colours.
                if (images != null && ((requestCode == REQUEST_CODE_GALLERY && mHasGalleryImageCropOption) || (requestCode == REQUEST_CODE_CAMERA && mHasCameraImageCropOption))) {
                    String imgPath = images.get(0).getPath();
                    Uri sourceUri = Uri.fromFile(new File(imgPath));
                    File tempFile = new File(act.getExternalCacheDir(), "product_" + System.currentTimeMillis() / 1000 + ".jpg");
                    Uri destinationUri = Uri.fromFile(tempFile);

                    UCrop.Options options = new UCrop.Options();
                    options.setFreeStyleCropEnabled(true);
                    options.setStatusBarColor(JfColors.get("android_status_bar_color"));
                    options.setToolbarColor(JfColors.get("nav_bar_bg_color"));
                    options.setToolbarWidgetColor(JfColors.get("nav_bar_foreground_color"));
                    options.setActiveControlsWidgetColor(JfColors.get("btn_primary_color"));

                    UCrop.of(sourceUri, destinationUri)
                            .withAspectRatio(1, 1)
                            .withOptions(options)
                            .start(act);
                } else if (requestCode == UCrop.REQUEST_CROP) {
                    // A finished crop becomes a new Image with a random id, named after the output
                    // file, and is appended before the listener is told.
                    Uri resultUri = UCrop.getOutput(data);
                    File file = new File(resultUri.getPath());
                    Image image = new Image(new Random().nextLong(), file.getName(), file.getAbsolutePath());
                    this.images.add(image);
                    if (listener != null)
                        listener.onImagePicked(this.images);
                } else if (images != null && (requestCode == REQUEST_CODE_GALLERY || requestCode == REQUEST_CODE_CAMERA)) {
                    // Uncropped picks are appended only when a listener is set. Without one, they
                    // are dropped rather than kept for later.
                    if (listener != null) {
                        this.images.addAll(images);
                        listener.onImagePicked(this.images);
                    }
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                Uri resultUri = UCrop.getOutput(data);
                File file = new File(resultUri.getPath());
                Image image = new Image(new Random(5).nextLong(), file.getName(), file.getAbsolutePath());
                this.images.add(image);
                if (listener != null)
                    listener.onImagePicked(this.images);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // A failed crop adds no image; the images gathered so far are kept.
        }
    }

}
