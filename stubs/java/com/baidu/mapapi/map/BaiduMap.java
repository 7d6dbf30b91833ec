/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BaiduMap (the SDK can't be had here).
 * It keeps the overlays added to it and the current map status; nothing is rendered.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private MapStatus mMapStatus = new MapStatus(null, 12f);
    private boolean mMyLocationEnabled;

    BaiduMap() {
    }

    /**
     * This only stores the flag; the SDK turns on the location layer drawn on the map.
     */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.mMap = this;
        mOverlays.add(overlay);
        return overlay;
    }

    /** Moves the camera: applies the update to the current map status. */
    public void setMapStatus(MapStatusUpdate update) {
        mMapStatus = update.applyTo(mMapStatus);
    }

    public MapStatus getMapStatus() {
        return mMapStatus;
    }

    /** The overlays now on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<Overlay>(mOverlays));
    }

    public void clear() {
        for (Overlay overlay : new ArrayList<Overlay>(mOverlays)) {
            overlay.remove();
        }
    }

    void removeOverlay(Overlay overlay) {
        mOverlays.remove(overlay);
    }
}
