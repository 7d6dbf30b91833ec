/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.share.LocationShareURLOption (the SDK
 * can't be had here).
 */
package com.baidu.mapapi.search.share;

import com.baidu.mapapi.model.LatLng;

public class LocationShareURLOption {

    LatLng mLocation;
    String mName;
    String mSnippet;

    public LocationShareURLOption location(LatLng location) {
        mLocation = location;
        return this;
    }

    public LocationShareURLOption name(String name) {
        mName = name;
        return this;
    }

    public LocationShareURLOption snippet(String address) {
        mSnippet = address;
        return this;
    }
}
