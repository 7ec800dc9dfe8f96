/*
 * The work starts in the constructor: it resolves the target path, starts a plain background
 * thread that runs download, and posts the listener call through runOnUiThread. download opens an
 * HttpURLConnection, rejects any status other than 200, and copies the body to the file in 8 KB
 * chunks. Nested finally blocks close the stream, the file and the connection in reverse order.
 */
package com.evravan.jewelflowpro.utils.jflib.fileDownloader;

import android.app.Activity;

import com.evravan.jewelflowpro.common.interfaces.OnFileDownloadedListener;
import com.evravan.jewelflowpro.utils.JfLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url into fileName in the activity's external cache folder, off the main thread, and
 * hands the file to the listener on the main thread. When the download fails the listener still
 * gets the (then missing) file, so the caller's own IOException path goes on.
 */
public class FileDownloader {

    public FileDownloader(final Activity activity, final String url, String fileName, final OnFileDownloadedListener listener) {
        // A file already at this path is overwritten by the download.
        final File target = new File(activity.getExternalCacheDir(), fileName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, target);
                } catch (IOException e) {
                    JfLogger.logD("FILE_DOWNLOAD_error", url + ": " + e);
                    // Removes any partly written file along with the failed one.
                    target.delete();
                }
                // Reached after success or an IOException, including MalformedURLException for a
                // bad URL; a RuntimeException ends the thread without calling the listener.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFileDownloaded(target);
                    }
                });
            }
        }).start();
    }

    private static void download(String url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 30 s to connect, then up to 60 s between reads.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(60000);
        try {
            // Any status other than 200 fails; for example, 404 throws IOException("HTTP 404"),
            // and so does a 204 or 206 reply.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            try {
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    // read returns -1 at the end of the stream, which ends the loop.
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
