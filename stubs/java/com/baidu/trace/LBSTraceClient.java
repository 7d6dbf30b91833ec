/*
 * Stand-in for the Baidu trace (Yingyan) SDK's com.baidu.trace.LBSTraceClient (the SDK and its
 * server can't be had here). History queries are answered from an in-memory store of points per
 * entity, which tests and seed data fill through addPoint: the points of the request's entity in
 * its time span, oldest first, one page at a time, with the length of the whole track. The answer
 * reaches the listener on the main thread, as the SDK's does.
 */
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TraceStore;

public class LBSTraceClient {

    public LBSTraceClient(Context context) {
    }

    public void queryHistoryTrack(HistoryTrackRequest request, final OnTrackListener listener) {
        final HistoryTrackResponse response = TraceStore.query(request);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onHistoryTrackCallback(response);
            }
        });
    }

    /** Records a point of an entity's track: latitude, longitude and time in seconds. */
    public static void addPoint(String entityName, double latitude, double longitude, long locTime) {
        TraceStore.add(entityName, latitude, longitude, locTime);
    }

    /** Forgets every stored point. */
    public static void clearPoints() {
        TraceStore.clear();
    }
}
