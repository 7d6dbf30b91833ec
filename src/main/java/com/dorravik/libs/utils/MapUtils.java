package com.dorravik.libs.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * Conversions between the Baidu trace SDK's and the map SDK's types.
 */
public class MapUtils {
    /**
     * The map position of a trace point; null for null.
     */
    public static LatLng convertToLatLng(com.baidu.trace.model.LatLng traceLatLng) {
        if (traceLatLng == null) {
            return null;
        }
        return new LatLng(traceLatLng.a(), traceLatLng.b());
    }
}
