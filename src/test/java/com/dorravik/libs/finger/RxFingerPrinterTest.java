/*
 * Robolectric tests that run RxFingerPrinter against a shadowed fingerprint sensor and record
 * every observer callback in one shared events list: values as they come, errors as the Throwable,
 * and completion as the string "done". setUp builds a resumed activity, grants the fingerprint
 * permission and makes the shadow report hardware with one enrolled finger. Each test starts from
 * a working sensor and changes only what it checks. The last test drives LifecycleDispatcher
 * directly through a SupportFingerPrinterManagerFragment added to the activity.
 */
package com.dorravik.libs.finger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import com.dorravik.libs.finger.lifecycle.LifecycleCallback;
import com.dorravik.libs.finger.lifecycle.LifecycleDispatcher;
import com.dorravik.libs.finger.lifecycle.SupportFingerPrinterManagerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.observers.DisposableObserver;

@RunWith(RobolectricTestRunner.class)
public class RxFingerPrinterTest {
    private ActivityController<Activity> controller;
    private Activity activity;
    private ShadowFingerprintManager sensor;
    /**
     * Every observer made by startListening appends here, so tests assert by index. JUnit creates
     * a new test instance per method, so each test starts with an empty list.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        sensor = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
    }

    /**
     * Calls start, then subscribes the observer, then hands the same observer to setObserver.
     * restartAndStoppingTheActivityEndTheEarlierObserver relies on a second call disposing the
     * observer passed by the first.
     */
    private DisposableObserver<Boolean> startListening(RxFingerPrinter printer) {
        DisposableObserver<Boolean> observer = new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean value) {
                events.add(value);
            }

            @Override
            public void onError(Throwable e) {
                events.add(e);
            }

            @Override
            public void onComplete() {
                events.add("done");
            }
        };
        printer.start();
        printer.getObservable().subscribe(observer);
        printer.setObserver(observer);
        return observer;
    }

    @Test
    public void wrongFingerLetsTheUserRetryThenSucceeds() {
        RxFingerPrinter printer = new RxFingerPrinter(activity);
        // With this setting the asserts below expect a rejected finger to arrive as onNext(false)
        // while the stream stays open, so the later success still gives true and then completion.
        printer.setEnabled(false);
        startListening(printer);
        sensor.authenticationFails();
        sensor.authenticationSucceeds();
        // Runs the work queued on the main looper before the events are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, events.size());
        assertEquals(Boolean.FALSE, events.get(0));
        assertEquals(Boolean.TRUE, events.get(1));
        assertEquals("done", events.get(2));
    }

    @Test
    public void noEnrolledFingerIsAnErrorAfterTheCallersStep() {
        sensor.setHasEnrolledFingerprints(false);
        startListening(new RxFingerPrinter(activity));
        // Nothing reaches the observer while startListening runs. The error comes only once the
        // main looper is idled, after the caller has subscribed and called setObserver.
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof FingerException);
        // Checks the message text as well as the exception type.
        assertTrue(((FingerException) events.get(0)).getErrorMessage().contains("指纹"));
    }

    @Test
    public void restartAndStoppingTheActivityEndTheEarlierObserver() {
        RxFingerPrinter printer = new RxFingerPrinter(activity);
        DisposableObserver<Boolean> first = startListening(printer);
        DisposableObserver<Boolean> second = startListening(printer);
        assertTrue(first.isDisposed());
        sensor.authenticationFails();
        // Both observers write into the same list, so one event means only the second observer got
        // the failure and the disposed first one got nothing.
        assertEquals(1, events.size());
        // Pausing and stopping the host activity must dispose the observer that is still
        // listening.
        controller.pause().stop();
        assertTrue(second.isDisposed());
    }

    @Test
    public void aNewListenerIsToldTheHostsCurrentState() {
        LifecycleDispatcher lifecycle = new LifecycleDispatcher();
        activity.getFragmentManager().beginTransaction()
                .add(new SupportFingerPrinterManagerFragment(lifecycle), "t").commitNow();
        Replayed resumed = new Replayed();
        lifecycle.addListener(resumed);
        // The fragment is already resumed when the listener is added, so the listener is called at
        // once with the current state instead of waiting for the next change.
        assertEquals("resume", resumed.state);
        controller.pause().stop();
        Replayed stopped = new Replayed();
        lifecycle.addListener(stopped);
        // After pause and stop, a new listener is brought up to "stop". Replayed keeps only its
        // last call, so this shows the final state replayed.
        assertEquals("stop", stopped.state);
    }

    /**
     * Remembers only the name of the most recent lifecycle callback.
     */
    private static class Replayed implements LifecycleCallback {
        String state;

        @Override
        public void onStart() {
            state = "start";
        }

        @Override
        public void onStop() {
            state = "stop";
        }

        @Override
        public void onResume() {
            state = "resume";
        }

        @Override
        public void onPause() {
            state = "pause";
        }

        @Override
        public void onDestroy() {
            state = "destroy";
        }
    }
}
