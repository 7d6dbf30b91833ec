package com.dorravik.libs.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * One short toast at a time: a new text replaces the one on screen. Safe to call from any thread,
 * the toast is shown on the main thread.
 */
public class ToastHelper {
    private static ToastHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Toast toast;

    /**
     * This is synchronized so that two threads can't each create an instance.
     */
    public static synchronized ToastHelper getInstance() {
        if (instance == null) {
            instance = new ToastHelper();
        }
        return instance;
    }

    public void showToast(Context context, int resId) {
        // The string is resolved on the calling thread, before any post.
        showToast(context, context.getString(resId));
    }

    public void showToast(Context context, final String text) {
        // The application context keeps the toast from holding on to an activity.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // The toast field is only touched on the main thread, so it needs no lock.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(appContext, text, Toast.LENGTH_SHORT);
                toast.show();
            }
        };
        // On the main thread the toast shows at once; from any other thread it is posted and shows
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            mainHandler.post(show);
        }
    }
}
