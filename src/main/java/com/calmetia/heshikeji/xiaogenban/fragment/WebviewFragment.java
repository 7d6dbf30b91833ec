/*
 * Shows a web page under a title inside the BasicControlFragment container. initView inflates the
 * shared sub-view layout, puts a new X5WebView into its webView holder and loads the URL from the
 * arguments. Back presses step back through the page history first.
 */
package com.calmetia.heshikeji.xiaogenban.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calmetia.heshikeji.xiaogenban.R;
import com.dorravik.libs.view.X5View.X5WebView;

/**
 * 网页Fragment: 显示 EXTRA_TITLE 标题和 EXTRA_URL 页面 (MainSubViewFragment 的简化版)
 */
public class WebviewFragment extends BasicControlFragment {
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_URL = "EXTRA_URL";

    private X5WebView mWeb;

    @Override
    protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
        addViewToContainer(View.inflate(context, R.layout.fragment_main_sub_view, null));
        // The web view is built in code and added to fill the webView group, so mWeb stays null
        // until initView runs; onBackPressed checks for that.
        mWeb = new X5WebView(context, null);
        ((ViewGroup) getView(R.id.webView)).addView(mWeb, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Without arguments the title keeps its layout text and no page is loaded.
        if (getArguments() != null) {
            ((TextView) getView(R.id.tvTitle)).setText(getArguments().getString(EXTRA_TITLE));
            mWeb.loadUrl(getArguments().getString(EXTRA_URL));
        }
    }

    @Override
    public void initValues() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onVisibleChanged(boolean shown) {
    }

    @Override
    public void onFragmentSelected(boolean shown) {
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when the page history had a step to go back to; false leaves the back
        // press unhandled by this fragment.
        if (mWeb != null && mWeb.canGoBack()) {
            mWeb.goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
