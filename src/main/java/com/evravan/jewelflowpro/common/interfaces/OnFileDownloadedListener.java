/*
 * Hands over the local File after a download has finished.
 */
package com.evravan.jewelflowpro.common.interfaces;

import java.io.File;

public interface OnFileDownloadedListener {
    void onFileDownloaded(File downloadedFile);
}
