/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.share.ShareUrlSearch (the SDK can't be
 * had here; the real one asks Baidu's server for a short link). This one builds the link itself
 * from the option's position, name and address, in the form of Baidu's marker URI, and answers the
 * listener on the main thread as the SDK does.
 */
package com.baidu.mapapi.search.share;

import android.os.Handler;
import android.os.Looper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class ShareUrlSearch {

    static final String MARKER_URL = "http://api.map.baidu.com/marker";
    private static final int TYPE_LOCATION = 2;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnGetShareUrlResultListener mListener;

    private ShareUrlSearch() {
    }

    public static ShareUrlSearch newInstance() {
        return new ShareUrlSearch();
    }

    public void setOnGetShareUrlResultListener(OnGetShareUrlResultListener listener) {
        mListener = listener;
    }

    public boolean requestLocationShareUrl(LocationShareURLOption option) {
        if (mListener == null || option == null) {
            return false;
        }
        final OnGetShareUrlResultListener listener = mListener;
        final ShareUrlResult result = new ShareUrlResult(buildUrl(option), TYPE_LOCATION);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetLocationShareUrlResult(result);
            }
        });
        return true;
    }

    /** Releases the search: no listener and no pending answer remain. */
    public void destroy() {
        mListener = null;
        mMainHandler.removeCallbacksAndMessages(null);
    }

    private static String buildUrl(LocationShareURLOption option) {
        if (option.mLocation == null) {
            return null;
        }
        return MARKER_URL + "?location="
                + String.format(Locale.US, "%.6f,%.6f", option.mLocation.latitude, option.mLocation.longitude)
                + "&title=" + encode(option.mName)
                + "&content=" + encode(option.mSnippet)
                + "&output=html";
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
