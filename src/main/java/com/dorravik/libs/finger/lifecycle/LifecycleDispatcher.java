/*
 * Forwards host lifecycle events to a set of LifecycleCallback listeners and remembers the latest
 * state, so a listener added late gets one callback that matches where the host is now. The
 * package-private start, stop, pause, resume and destroy methods first update the flags and then
 * call every listener. They loop over a copy of the set with nulls removed, so a callback that
 * adds a listener does not change the collection being looped over.
 */
package com.dorravik.libs.finger.lifecycle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class LifecycleDispatcher {
    /**
     * Backed by WeakHashMap keys, so the dispatcher does not keep a listener alive: one with no
     * other strong reference can drop out and stop getting events. Adding an equal listener twice
     * keeps one entry.
     */
    private final Set<LifecycleCallback> listeners =
            Collections.newSetFromMap(new WeakHashMap<LifecycleCallback, Boolean>());
    private boolean started;
    private boolean destroyed;
    private boolean paused;
    private boolean resumed;


    /**
     * Builds the snapshot that each dispatch loops over. It skips nulls, because a weak entry can
     * become null once its listener has been garbage-collected.
     */
    public static <T> List<T> nonNullCopy(Collection<T> elements) {
        List<T> result = new ArrayList<>(elements.size());
        for (T element : elements) {
            // Skip null entries.
            if (element != null) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * paused and resumed are kept mutually exclusive, and stop clears paused, while destroyed is set
     * on its own.
     */
    void pause() {
        paused = true;
        resumed = false;

        for (LifecycleCallback lifecycleListener : nonNullCopy(listeners)) {
            lifecycleListener.onPause();
        }
    }

    public void addListener(LifecycleCallback lifecycleCallback) {
        listeners.add(lifecycleCallback);

        // Replay the current state to the new listener.

        if (destroyed) {
            lifecycleCallback.onDestroy();
        } else if (resumed) {
            lifecycleCallback.onResume();
        } else if (paused) {
            lifecycleCallback.onPause();
        } else if (started) {
            lifecycleCallback.onStart();
        } else {
            lifecycleCallback.onStop();
        }
    }

    void resume() {
        resumed = true;
        paused = false;

        for (LifecycleCallback lifecycleListener : nonNullCopy(listeners)) {
            lifecycleListener.onResume();
        }
    }


    void start() {
        started = true;
        for (LifecycleCallback lifecycleListener : nonNullCopy(listeners)) {
            lifecycleListener.onStart();
        }
    }

    void stop() {
        started = false;
        paused = false;
        for (LifecycleCallback lifecycleListener : nonNullCopy(listeners)) {
            lifecycleListener.onStop();
        }
    }


    void destroy() {
        destroyed = true;
        for (LifecycleCallback lifecycleListener : nonNullCopy(listeners)) {
            lifecycleListener.onDestroy();
        }
    }
}
