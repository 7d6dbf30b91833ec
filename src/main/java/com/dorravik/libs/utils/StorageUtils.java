/*
 * Tells whether external storage is currently mounted, per Environment's reported state.
 */
package com.dorravik.libs.utils;

import android.os.Environment;

public class StorageUtils {
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
