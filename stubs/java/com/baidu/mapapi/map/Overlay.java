/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Overlay (the SDK can't be had here).
 */
package com.baidu.mapapi.map;

public abstract class Overlay {

    BaiduMap mMap;

    /** Takes the overlay off the map it was added to. */
    public void remove() {
        if (mMap != null) {
            mMap.removeOverlay(this);
            mMap = null;
        }
    }
}
