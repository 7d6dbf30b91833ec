package com.dorravik.libs.utils;

import com.calmetia.heshikeji.xiaogenban.storage.StoragePaths;

import java.io.File;

public class ImageLoadingUtils {
    /**
     * Path of a new JPEG image named after key in the app's image folder; the folder is made if
     * needed.
     */
    public static String generateFileName(String key) {
        File dir = new File(StoragePaths.saveImageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The same key always gives the same path; no file is created here.
        return StoragePaths.saveImageDir + key + ".jpg";
    }
}
