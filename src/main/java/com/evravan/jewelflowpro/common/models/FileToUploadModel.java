package com.evravan.jewelflowpro.common.models;

import android.net.Uri;

public class FileToUploadModel {
    public Uri uri;
    public Object modal;
    public int mode;
    // -1 while pending, then 1 when uploaded or 0 when the upload failed.
    public int isUploaded = -1;

    public FileToUploadModel(Uri uri, Object modal, int mode) {
        this.uri = uri;
        this.modal = modal;
        this.mode = mode;
    }
}
