package com.dorravik.libs.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * Conversions between the Baidu trace SDK's and the map SDK's types.
 */
public class MapUtils {
    /**
     * The map position of a trace point.
     */
    public static LatLng convertToLatLng(com.baidu.trace.model.LatLng traceLatLng) {
        // Latitude and longitude are copied as they are; no coordinate conversion is done.
        return new LatLng(traceLatLng.getLatitude(), traceLatLng.getLongitude());
    }
}
