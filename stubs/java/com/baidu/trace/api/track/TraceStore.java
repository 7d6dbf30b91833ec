/*
 * Part of the stand-in for the Baidu trace (Yingyan) SDK (the SDK and its server can't be had
 * here): the in-memory store of track points per entity behind LBSTraceClient, and the history
 * query it answers.
 */
package com.baidu.trace.api.track;

import com.baidu.trace.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TraceStore {

    static final int STATUS_SUCCESS = 0;
    static final int STATUS_PARAM_ERROR = 2;
    static final int STATUS_ENTITY_NOT_EXIST = 3003;

    private static final Map<String, List<TrackPoint>> POINTS = new HashMap<String, List<TrackPoint>>();

    private TraceStore() {
    }

    public static synchronized void add(String entityName, double latitude, double longitude, long locTime) {
        List<TrackPoint> points = POINTS.get(entityName);
        if (points == null) {
            points = new ArrayList<TrackPoint>();
            POINTS.put(entityName, points);
        }
        points.add(new TrackPoint(new LatLng(latitude, longitude), locTime));
    }

    public static synchronized void clear() {
        POINTS.clear();
    }

    /** Answers a history query. */
    public static synchronized HistoryTrackResponse query(HistoryTrackRequest request) {
        // Only the entity, the time span and the paging are read, so points come back exactly as
        // stored. The real service also limits the span to 24 hours and applies the request's
        // processing and output coordinate type; neither is done here.
        String entity = request.entityName;
        if (entity == null || entity.isEmpty() || request.endTime < request.startTime
                || request.pageIndex < 1 || request.pageSize < 1) {
            return new HistoryTrackResponse(STATUS_PARAM_ERROR, "参数错误", entity, 0, null);
        }
        List<TrackPoint> stored = POINTS.get(entity);
        if (stored == null) {
            return new HistoryTrackResponse(STATUS_ENTITY_NOT_EXIST, "entity不存在", entity, 0, null);
        }
        List<TrackPoint> inSpan = new ArrayList<TrackPoint>();
        for (TrackPoint point : stored) {
            if (point.getLocTime() >= request.startTime && point.getLocTime() <= request.endTime) {
                inSpan.add(point);
            }
        }
        Collections.sort(inSpan, new Comparator<TrackPoint>() {
            @Override
            public int compare(TrackPoint p1, TrackPoint p2) {
                return Long.compare(p1.getLocTime(), p2.getLocTime());
            }
        });
        int from = Math.min(inSpan.size(), (request.pageIndex - 1) * request.pageSize);
        int to = Math.min(inSpan.size(), from + request.pageSize);
        List<TrackPoint> page = new ArrayList<TrackPoint>(inSpan.subList(from, to));
        return new HistoryTrackResponse(STATUS_SUCCESS, "成功", entity, inSpan.size(), page);
    }
}
