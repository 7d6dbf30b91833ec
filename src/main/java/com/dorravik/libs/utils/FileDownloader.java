package com.dorravik.libs.utils;

import com.calmetia.heshikeji.xiaogenban.storage.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file over HTTP into the app's file folder.
 */
public class FileDownloader {
    /**
     * Local path for the file at url: the last part of the url in StoragePaths.saveFileDir.
     */
    public static String getFileName(String url) {
        return StoragePaths.saveFileDir + url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * Downloads url to filePath on the calling thread. progress gets the percentage (0-100) as its
     * first value each time it grows; 100 comes once, after the file is complete and closed.
     * Returns the finished connection, or null when the download failed.
     */
    public static HttpURLConnection download(String url, String filePath, OnDimensionsChangedListener progress) {
        HttpURLConnection connection = null;
        File file = new File(filePath);
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Allows 15 s to connect and 30 s for each read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status other than 200 is a failure, and nothing is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return null;
            }
            // The length is -1 when unknown; then no progress is reported until the final 100.
            long total = connection.getContentLengthLong();
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            int lastPercent = -1;
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        // 4096 of 10000 bytes gives 40. Values under 100 only, so 100 comes once,
                        // after the streams are closed.
                        int percent = (int) (done * 100 / total);
                        if (percent > lastPercent && percent < 100) {
                            lastPercent = percent;
                            progress.onDimensionsChanged(percent, 100);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            progress.onDimensionsChanged(100, 100);
            // The connection is not disconnected here; the caller may read from it and must
            // disconnect it.
            return connection;
        } catch (IOException e) {
            e.printStackTrace();
            if (connection != null) {
                connection.disconnect();
            }
            // Removes a partly written file, so a failed download leaves nothing at filePath.
            file.delete();
            return null;
        }
    }
}
