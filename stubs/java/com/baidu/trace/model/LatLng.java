/*
 * Stand-in for the Baidu trace SDK's com.baidu.trace.model.LatLng (the SDK can't be had here).
 * a() is the latitude and b() the longitude, as the app calls them.
 */
package com.baidu.trace.model;

public class LatLng {

    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double a() {
        return latitude;
    }

    public double b() {
        return longitude;
    }

    @Override
    public String toString() {
        return "LatLng [latitude=" + latitude + ", longitude=" + longitude + "]";
    }
}
