package com.dorravik.libs.utils;

import android.content.Context;

public class DensityUtils {
    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 15 dp at density 1.5 is 22.5, which gives 23.
        return (int) (dp * density + 0.5f);
    }
}
