/*
 * A lazily created singleton. finishAll walks a copy of ActivityStack's activities, so the loop is
 * not affected if finishing an activity removes it from the stack, and it skips any that are
 * already finishing. The track side stamps SERVICE_ID onto requests through initRequest. The
 * LBSTraceClient is created with AppContextHolder's context on the first queryHistoryTrack and
 * reused afterwards.
 */
package com.calmetia.heshikeji.xiaogenban.utils;

import android.app.Activity;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.OnTrackListener;
import com.dorravik.libs.utils.ActivityStack;

import java.util.ArrayList;

/**
 * Closes every open screen, and holds the Baidu trace (Yingyan) client that answers track queries.
 */
public class AppActivityManager {

    /**
     * The Yingyan service the tracks are kept under.
     */
    private static final long SERVICE_ID = 1L;

    private static AppActivityManager instance;

    private LBSTraceClient mTraceClient;

    public static synchronized AppActivityManager getInstance() {
        if (instance == null) {
            instance = new AppActivityManager();
        }
        return instance;
    }

    public void finishAll() {
        for (Activity activity : new ArrayList<Activity>(ActivityStack.getInstance().getActivities())) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void initRequest(HistoryTrackRequest request) {
        // queryHistoryTrack does not set the service id itself, so a request must pass through
        // initRequest before it is queried.
        request.setServiceId(SERVICE_ID);
    }

    public long getServiceId() {
        return SERVICE_ID;
    }

    public void queryHistoryTrack(HistoryTrackRequest request, OnTrackListener listener) {
        if (mTraceClient == null) {
            mTraceClient = new LBSTraceClient(AppContextHolder.getContext());
        }
        mTraceClient.queryHistoryTrack(request, listener);
    }
}
