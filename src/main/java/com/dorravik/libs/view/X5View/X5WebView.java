package com.dorravik.libs.view.X5View;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Tencent X5 WebView whose links open inside the view; callers set everything else themselves.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means this code handles the URL, so without this loadUrl the link
                // would not open at all.
                view.loadUrl(url);
                return true;
            }
        });
    }
}
