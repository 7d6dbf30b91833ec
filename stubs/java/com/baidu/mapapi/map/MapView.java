/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapView (the SDK can't be had here).
 * The map renderer is a device-like part: this is a plain View that owns a BaiduMap model
 * (overlays and map status); with nothing drawn, pausing and resuming have nothing to do.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final BaiduMap mMap = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** Releases the map: its overlays are taken off. */
    public void onDestroy() {
        mMap.clear();
    }
}
