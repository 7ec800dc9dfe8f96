/*
 * Callbacks for one S3 transfer through the AWS TransferUtility: state changes, progress as a
 * percentage with byte counts, then success or an error.
 */
package com.evravan.jewelflowpro.common.interfaces;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

public interface AwsFileUploadCallBacks {
    void onError(Exception e);

    void onSuccess();

    void onUploadStateChange(TransferState state);

    void onProgressChange(int progress, long current, long max);
}
