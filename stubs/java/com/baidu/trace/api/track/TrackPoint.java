/*
 * Stand-in for the Baidu trace SDK's com.baidu.trace.api.track.TrackPoint (the SDK can't be had
 * here).
 */
package com.baidu.trace.api.track;

import com.baidu.trace.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TrackPoint {

    private final LatLng location;
    private final long locTime;

    public TrackPoint(LatLng location, long locTime) {
        this.location = location;
        this.locTime = locTime;
    }

    public LatLng getLocation() {
        return location;
    }

    /** Seconds since the epoch. */
    public long getLocTime() {
        return locTime;
    }

    /** The point's time, "yyyy-MM-dd HH:mm:ss" in the phone's time zone. */
    public String getCreateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(locTime * 1000));
    }

    @Override
    public String toString() {
        return "TrackPoint [location=" + location + ", locTime=" + locTime + "]";
    }
}
