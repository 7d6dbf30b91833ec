/*
 * Starts or stops GrayService and WhiteService, and KeepLiveManager also starts or stops
 * KeepLiveJobService on Lollipop and later. Which one happens depends on isKeepAliveEnabled, which
 * returns true as written, so updateKeepAlive takes the start path.
 */
package com.dorravik.libs.keeplive;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class KeepLiveManager {
    public static void updateKeepAlive(Context context) {
        if (isKeepAliveEnabled(context)) {
            startServices(context);
        } else {
            stopServices(context);
        }
    }

    public static boolean isKeepAliveEnabled(Context context) {
        return true;
    }

    private static void startServices(Context context) {
        context.startService(new Intent(context, GrayService.class));
        context.startService(new Intent(context, WhiteService.class));

        // The job service is only started on API 21 (Lollipop) or later. stopServices uses the
        // same check so that starting and stopping stay matched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context.startService(new Intent(context, KeepLiveJobService.class));
        }
    }

    private static void stopServices(Context context) {
        context.stopService(new Intent(context, GrayService.class));
        context.stopService(new Intent(context, WhiteService.class));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context.stopService(new Intent(context, KeepLiveJobService.class));
        }
    }
}
