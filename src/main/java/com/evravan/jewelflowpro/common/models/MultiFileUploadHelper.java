/*
 * Public-field record pairing a local File with a file name and an awsPath string.
 */
package com.evravan.jewelflowpro.common.models;

import java.io.File;

public class MultiFileUploadHelper {
    public File file;
    public String fileName;
    public String awsPath;
}
