/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.model.LatLng (the SDK can't be had here).
 */
package com.baidu.mapapi.model;

/** A geographic position, latitude first. */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "latitude: " + latitude + ", longitude: " + longitude;
    }
}
