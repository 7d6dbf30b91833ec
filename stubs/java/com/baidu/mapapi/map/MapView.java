/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapView (the SDK can't be had here).
 * The map renderer is a device-like part: this is a plain View that owns a BaiduMap model
 * (overlays and map status) and follows the activity's lifecycle calls.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final BaiduMap mMap = new BaiduMap();
    private boolean mResumed;
    private boolean mDestroyed;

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
        mResumed = true;
    }

    public void onPause() {
        mResumed = false;
    }

    public void onDestroy() {
        mResumed = false;
        mDestroyed = true;
        mMap.clear();
    }
}
