/*
 * Stand-in for the Baidu trace SDK's com.baidu.trace.api.track.OnTrackListener (the SDK can't be
 * had here). An abstract class: the app overrides its callbacks and calls super.
 */
package com.baidu.trace.api.track;

public abstract class OnTrackListener {

    public void onDistanceCallback(DistanceResponse response) {
    }

    public void onHistoryTrackCallback(HistoryTrackResponse response) {
    }

    public void onLatestPointCallback(LatestPointResponse response) {
    }
}
