/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapStatus (the SDK can't be had here).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

    /** The map's centre; null until something centres the map. */
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /**
     * Unlike the SDK's Builder, this has no target().
     */
    public static final class Builder {

        private LatLng mTarget;
        private float mZoom = 12f;

        public Builder() {
        }

        public Builder zoom(float zoom) {
            mZoom = Math.max(3f, Math.min(21f, zoom));
            return this;
        }

        public MapStatus build() {
            return new MapStatus(mTarget, mZoom);
        }
    }
}
