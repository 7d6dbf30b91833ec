/*
 * Checks whether any location provider is on and opens the system location settings screen.
 */
package com.calmetia.heshikeji.xiaogenban.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.dorravik.libs.utils.LogUtils;

public class LocationSupport {



    public static final boolean isGpsOpen(Context context) {

        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        LogUtils.logInfo("WifiSupport", "isGpsOPen, "  + "gps: " + gps + ", network: " + network);
        // Location counts as open when either GPS or the network provider is enabled, so a
        // network-only setup still returns true.
        if (gps || network) {
            return true;
        }

        return false;
    }

    public static final void openLocationSettings(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

        }

        // The settings screen is opened whether or not GPS is already enabled.
        Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(i);
    }

}
