package com.dorravik.libs.finger.lifecycle;

/**
 * Receives host lifecycle transitions. After addListener it is also called once with the current
 * state.
 */
public interface LifecycleCallback {

    /**
     * Called when the host starts.
     */
    void onStart();

    /**
     * Called when the host stops.
     */
    void onStop();

    /**
     * Called when the host resumes.
     */
    void onResume();

    /**
     * Called when the host pauses.
     */
    void onPause();

    /**
     * Called when the host is destroyed.
     */
    void onDestroy();
}
