/*
 * A platform Fragment that owns a LifecycleDispatcher and passes each of its own start, resume,
 * pause, stop and destroy callbacks on to it, after calling super. Listeners registered through
 * getLifecycle() therefore follow this fragment's lifecycle.
 */
package com.dorravik.libs.finger.lifecycle;

import android.annotation.SuppressLint;
import android.app.Fragment;

public class SupportFingerPrinterManagerFragment extends Fragment {
    private static final String TAG = "SupportFingerPrinterManagerFragment";

    private final LifecycleDispatcher lifecycle;

    public SupportFingerPrinterManagerFragment() {
        this(new LifecycleDispatcher());
    }

    /**
     * The lint warning is suppressed because the framework re-creates fragments with the
     * no-argument constructor. A dispatcher passed in here is therefore replaced by a new one
     * after re-creation.
     */
    @SuppressLint("ValidFragment")
    public SupportFingerPrinterManagerFragment(LifecycleDispatcher lifecycle) {
        this.lifecycle = lifecycle;
    }

    public LifecycleDispatcher getLifecycle() {
        return lifecycle;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycle.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycle.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycle.resume();
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycle.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycle.stop();
    }
}
