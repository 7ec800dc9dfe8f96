/*
 * Batch upload progress as uploaded and total counts, then a final all-done call.
 */
package com.evravan.jewelflowpro.common.interfaces;

public interface OnMultiFileUploadListener {
    void onFileUpload(int uploadedCount, int totalCount);

    void onAllFileUpload();
}
