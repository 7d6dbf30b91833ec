package com.dorravik.libs.utils;

import android.content.Context;

public class AppUtils {
    /**
     * The application id (package name); the FileProvider authority is built from it.
     */
    public static String getAppId(Context context) {
        // This is the build's application id, which can differ from the Java package of the code.
        return context.getPackageName();
    }
}
