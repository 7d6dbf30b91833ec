/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MarkerOptions (the SDK can't be had here).
 * The two int settings the app calls b and a have no effect without a
 * renderer; they are accepted and kept.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

    /**
     * This has only grow; the SDK's enum also has none, drop and jump.
     */
    public enum MarkerAnimateType {
        grow
    }

    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private int mB;
    private int mA;
    private MarkerAnimateType mAnimateType;

    public MarkerOptions position(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("marker's position can not be null");
        }
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        if (icon == null) {
            throw new IllegalArgumentException("marker's icon can not be null");
        }
        mIcon = icon;
        return this;
    }

    public MarkerOptions b(int value) {
        mB = value;
        return this;
    }

    public MarkerOptions a(int value) {
        mA = value;
        return this;
    }

    public MarkerOptions animateType(MarkerAnimateType type) {
        mAnimateType = type;
        return this;
    }

    @Override
    Overlay createOverlay() {
        if (mPosition == null) {
            throw new IllegalStateException("when you add marker, you must set the position");
        }
        if (mIcon == null) {
            throw new IllegalStateException("when you add marker, you must set the icon");
        }
        return new Marker(mPosition, mIcon);
    }
}
