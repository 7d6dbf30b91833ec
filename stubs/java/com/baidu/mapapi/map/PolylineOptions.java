/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.PolylineOptions (the SDK can't be had
 * here).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {

    private List<LatLng> mPoints;
    private int mWidth = 5;
    private int mColor = 0xFF000000;

    public PolylineOptions width(int width) {
        if (width > 0) {
            mWidth = width;
        }
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        if (points == null) {
            throw new IllegalArgumentException("points list can not be null");
        }
        if (points.contains(null)) {
            throw new IllegalArgumentException("points list can not contains null");
        }
        // Unlike the SDK, which rejects a list of fewer than two points, this stub takes any
        // non-null list without null entries.
        mPoints = points;
        return this;
    }

    @Override
    Overlay createOverlay() {
        if (mPoints == null) {
            throw new IllegalStateException("when you add polyline, you must set the points");
        }
        return new Polyline(mPoints, mWidth, mColor);
    }
}
