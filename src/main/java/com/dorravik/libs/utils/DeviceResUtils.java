package com.dorravik.libs.utils;

import android.content.Context;
import android.os.Build;

public class DeviceResUtils {
    /**
     * Id of the app's resource with this name and type ("layout", "id", ...), 0 if there is none.
     */
    public static int getResourceId(Context context, String name, String type) {
        // Looks only in the app's own package, not in the platform's resources.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Phone model name, e.g. "Xiaomi MI 8".
     */
    public static String getDeviceModel() {
        String model = Build.MODEL;
        String maker = Build.MANUFACTURER;
        // If the maker is null, the model is returned unchanged. The prefix check ignores case:
        // maker "abc" with model "ABC 1" gives "ABC 1", and with model "Z1" gives "abc Z1".
        if (maker == null || model == null || model.toLowerCase().startsWith(maker.toLowerCase())) {
            return model;
        }
        return maker + " " + model;
    }
}
