/*
 * Stand-in for the Baidu trace SDK's com.baidu.trace.api.track.HistoryTrackResponse (the SDK can't
 * be had here). getTotal() is the number of points in the query's time span.
 */
package com.baidu.trace.api.track;

import java.util.List;

/**
 * Unlike the SDK's response, this reports no distance.
 */
public class HistoryTrackResponse {

    private final int status;
    private final String message;
    private final String entityName;
    private final int total;
    private final List<TrackPoint> trackPoints;

    HistoryTrackResponse(int status, String message, String entityName, int total,
            List<TrackPoint> trackPoints) {
        this.status = status;
        this.message = message;
        this.entityName = entityName;
        this.total = total;
        this.trackPoints = trackPoints;
    }

    public int getTotal() {
        return total;
    }

    public int getStatus() {
        return status;
    }

    public List<TrackPoint> getTrackPoints() {
        return trackPoints;
    }

    @Override
    public String toString() {
        return "HistoryTrackResponse [status=" + status + ", message=" + message + ", entityName="
                + entityName + ", total=" + total + ", size="
                + (trackPoints == null ? 0 : trackPoints.size()) + "]";
    }
}
