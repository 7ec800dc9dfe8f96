/*
 * Empties a folder recursively, as far as it can: each delete() result is ignored, so entries that
 * cannot be removed stay in place without an error.
 */
package com.evravan.jewelflowpro.utils.helper_classes;

import java.io.File;

public class ClearCacheDir {

    /**
     * Deletes everything inside dir, and dir itself when deleteDir is true.
     */
    public static void deleteAllDir(File dir, boolean deleteDir) {
        // listFiles() gives null for a missing path, a plain file or an I/O error; the loop is
        // then skipped, and only the dir itself may be deleted.
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteAllDir(child, true);
                } else {
                    child.delete();
                }
            }
        }
        if (deleteDir && dir != null) {
            dir.delete();
        }
    }
}
