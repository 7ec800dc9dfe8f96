/*
 * Starts one AwsFileUploader per entry, all at once, each with its own callbacks that share a
 * one-element counter. Only end states move the counter. After each one, onFileUpload gets the
 * running count and the total, and onAllFileUpload fires when the count reaches the list size.
 * Errors are only logged, and onSuccess and progress events are ignored.
 */
package com.evravan.jewelflowpro.utils.jflib.aws;

import android.app.Activity;
import android.net.Uri;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.evravan.jewelflowpro.common.interfaces.AwsFileUploadCallBacks;
import com.evravan.jewelflowpro.common.interfaces.OnMultiFileUploadListener;
import com.evravan.jewelflowpro.common.models.MultiFileUploadHelper;
import com.evravan.jewelflowpro.utils.JfLogger;

import java.util.ArrayList;

/**
 * Uploads several files with AwsFileUploader. A file counts once its transfer has ended
 * (completed, failed or cancelled); onAllFileUpload follows the last one.
 */
public class AwsMultiFileUploader {

    public static void setMultiFileToUpload(Activity activity, ArrayList<MultiFileUploadHelper> files, OnMultiFileUploadListener listener) {
        upload(activity, files, listener, false);
    }

    public static void setMultiFileToUploadWithCompress(Activity activity, ArrayList<MultiFileUploadHelper> files, OnMultiFileUploadListener listener) {
        upload(activity, files, listener, true);
    }

    private static void upload(Activity activity, final ArrayList<MultiFileUploadHelper> files, final OnMultiFileUploadListener listener, boolean compress) {
        // An empty list completes at once, and onFileUpload is never called.
        if (files.isEmpty()) {
            listener.onAllFileUpload();
            return;
        }
        // A one-element array lets every anonymous callback increment the same count.
        final int[] ended = {0};
        for (final MultiFileUploadHelper helper : files) {
            AwsFileUploader uploader = new AwsFileUploader(activity, new AwsFileUploadCallBacks() {
                @Override
                public void onError(Exception e) {
                    JfLogger.logD("AWS", helper.fileName + ": " + e);
                }

                @Override
                public void onSuccess() {
                }

                @Override
                public void onUploadStateChange(TransferState state) {
                    // For example, with 3 files where one fails and two complete, the calls are
                    // onFileUpload(1,3), (2,3), (3,3) and then onAllFileUpload.
                    if (state == TransferState.COMPLETED || state == TransferState.FAILED || state == TransferState.CANCELED) {
                        ended[0]++;
                        // files.size() is read at each event, so the list must not change while
                        // the uploads run.
                        listener.onFileUpload(ended[0], files.size());
                        if (ended[0] == files.size()) {
                            listener.onAllFileUpload();
                        }
                    }
                }

                @Override
                public void onProgressChange(int progress, long current, long max) {
                }
            });
            if (compress) {
                // In this path the JPEG copy is written to the cache folder under the same
                // fileName and that copy is uploaded.
                uploader.setFileToUploadWithCompress(helper.awsPath, helper.fileName, Uri.fromFile(helper.file));
            } else {
                uploader.setFileToUpload(helper.awsPath, helper.fileName, helper.file);
            }
        }
    }
}
