/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Polyline (the SDK can't be had here).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends Overlay {

    private final List<LatLng> mPoints;
    private final int mWidth;
    private final int mColor;

    Polyline(List<LatLng> points, int width, int color) {
        mPoints = new ArrayList<LatLng>(points);
        mWidth = width;
        mColor = color;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }
}
