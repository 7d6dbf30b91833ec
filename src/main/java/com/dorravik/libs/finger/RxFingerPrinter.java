package com.dorravik.libs.finger;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorravik.libs.finger.lifecycle.LifecycleCallback;
import com.dorravik.libs.finger.lifecycle.SupportFingerPrinterManagerFragment;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.subjects.Subject;

/**
 * Fingerprint check as an Observable: start() begins listening, and the stream gives true for a
 * recognised finger, false for one that was not (listening goes on), or a FingerException when the
 * check cannot go on. It stops by itself after a success or an error, and when the activity stops.
 */
public class RxFingerPrinter implements LifecycleCallback {
    /**
     * A fixed tag lets a later RxFingerPrinter on the same activity reuse the fragment instead of
     * adding another.
     */
    private static final String FRAGMENT_TAG = "RxFingerPrinter";

    private final Activity activity;
    private Subject<Boolean> subject;
    private CancellationSignal cancellationSignal;
    private DisposableObserver<Boolean> observer;

    /**
     * Hooks into a fragment on the activity, so that stopping the activity also stops the check.
     */
    public RxFingerPrinter(Activity activity) {
        this.activity = activity;
        FragmentManager fm = activity.getFragmentManager();
        SupportFingerPrinterManagerFragment fragment = (SupportFingerPrinterManagerFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new SupportFingerPrinterManagerFragment();
            // Allowing state loss lets this run after the activity has saved its state without
            // throwing.
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }
        // Each instance adds itself as a listener, and onStop and onDestroy both call stop().
        fragment.getLifecycle().addListener(this);
    }

    /**
     * false stops a check that is running; the next start() begins a new one.
     */
    public void setEnabled(boolean enabled) {
        // true does nothing by itself; only start() begins a check.
        if (!enabled) {
            stop();
        }
    }

    /**
     * Stops any running check and starts a new one with a fresh stream.
     */
    public void start() {
        stop();
        // getObservable() is null until the first start(). A ReplaySubject also gives earlier
        // results to a late subscriber.
        subject = ReplaySubject.create();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            fail(new FingerException("系统版本过低，不支持指纹识别"));
            return;
        }
        authenticate();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void authenticate() {
        FingerprintManager manager = activity.getSystemService(FingerprintManager.class);
        if (manager == null || !manager.isHardwareDetected()) {
            fail(new FingerException("设备不支持指纹识别"));
            return;
        }
        if (activity.checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            fail(new FingerException("没有指纹识别权限"));
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            fail(new FingerException("没有录入指纹，请先在系统设置中录入指纹"));
            return;
        }
        // Kept per check, so callbacks from an earlier, cancelled check never reach a newer
        // stream.
        final Subject<Boolean> current = subject;
        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        // No crypto object and a null handler, so the system callbacks arrive on the main looper.
        manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                if (current == subject) {
                    // Cleared so a later stop() does not cancel a check that has already finished.
                    cancellationSignal = null;
                    current.onNext(true);
                    current.onComplete();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                if (current == subject) {
                    // The stream stays open, and the system keeps listening for another finger.
                    current.onNext(false);
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // A cancel of our own (a new start, or the activity stopping) is no error.
                if (signal.isCanceled() || current != subject) {
                    return;
                }
                cancellationSignal = null;
                String message = TextUtils.isEmpty(errString) ? "指纹识别出错(" + errorCode + ")" : errString.toString();
                // On lockout this text replaces whatever message the system gave.
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                    message = "指纹识别失败次数过多，请稍后再试";
                }
                current.onError(new FingerException(message));
            }
        }, null);
    }

    /**
     * A check that cannot begin fails after the caller's current step, on the main looper, as the
     * system's own callbacks arrive; the stream keeps the error for a later subscriber.
     */
    private void fail(final FingerException e) {
        final Subject<Boolean> current = subject;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                current.onError(e);
            }
        });
    }

    public Observable<Boolean> getObservable() {
        return subject;
    }

    /**
     * The observer of the current check; it is disposed when the check is stopped.
     */
    public void setObserver(DisposableObserver<Boolean> observer) {
        this.observer = observer;
    }

    private void stop() {
        // Null when nothing is listening: before the first start, after a success or error, or
        // when the check never began.
        if (cancellationSignal != null) {
            // Cancelling makes the system report an error, which onAuthenticationError then
            // ignores.
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
        // Only the observer passed to setObserver is disposed; other subscribers get no further
        // events.
        if (observer != null) {
            if (!observer.isDisposed()) {
                observer.dispose();
            }
            observer = null;
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        stop();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        stop();
    }
}
