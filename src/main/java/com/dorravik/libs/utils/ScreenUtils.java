package com.dorravik.libs.utils;

import android.content.Context;

public class ScreenUtils {
    /**
     * Width of the display in px.
     */
    public static int getScreenWidth(Context context) {
        // This follows the current orientation, so it changes when the screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
