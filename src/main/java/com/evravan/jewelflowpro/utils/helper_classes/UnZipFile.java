/*
 * Extracts every entry of a zip archive into a target folder, creating subfolders as needed, and
 * returns the first regular file written. Each entry's path is checked against the target folder
 * before anything is written for it. Any failure aborts with an IOException, and files already
 * extracted stay where they are.
 */
package com.evravan.jewelflowpro.utils.helper_classes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnZipFile {

    /**
     * Extracts zipFile into targetDir and returns the first file extracted.
     */
    public static File unzip(File zipFile, File targetDir) throws IOException {
        File first = null;
        ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(targetDir, entry.getName());
                // Canonical paths resolve "..", so an entry named "../x" ends up outside targetDir
                // and stops the whole extraction; the trailing separator stops a sibling folder
                // such as "out2" from matching "out".
                if (!file.getCanonicalPath().startsWith(targetDir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // An archive can hold files without separate folder entries, so parent folders are
                // created here.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    int count;
                    // zip.read stops at the end of the current entry, so each file gets only its
                    // own bytes.
                    while ((count = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
                if (first == null) {
                    first = file;
                }
            }
        } finally {
            zip.close();
        }
        // An archive with no entries, or with folder entries only, counts as a failure.
        if (first == null) {
            throw new IOException("No file in " + zipFile);
        }
        return first;
    }
}
