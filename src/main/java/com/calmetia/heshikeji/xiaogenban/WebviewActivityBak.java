package com.calmetia.heshikeji.xiaogenban;

import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.MyBaseActivity;
import com.dorravik.libs.view.X5View.X5WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class WebviewActivityBak extends MyBaseActivity implements View.OnClickListener {
	public static final String EXTRA_URL = "EXTRA_URL";
	public static final String EXTRA_TITLE = "EXTRA_TITLE";
	private static final boolean D = true;
	private static final String TAG = WebviewActivityBak.class.getName();

	private String mUrl;
	private String mTitle;

	private TextView mtvTitle;
	private ImageView mivBack;
	private ProgressBar mpbLoading;
	X5WebView mWeb;

	private WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			LogUtils.logInfo("Info", "onProgress:" + newProgress);
			if (newProgress == 100) {
				mpbLoading.setVisibility(View.GONE);
			} else {
				mpbLoading.setVisibility(View.VISIBLE);
				mpbLoading.setProgress(newProgress);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if (mtvTitle != null) {
				mtvTitle.setText(title);
			}
		}
	};

	@Override
	protected void initListeners() {
		mivBack.setOnClickListener(this);
	}

	@Override
	protected void initValues() {

	}

	@Override
	protected void initView() {
		View v = View.inflate(context, R.layout.activity_webview, null);
		addViewToContainer(v);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mUrl = bundle.getString(EXTRA_URL);
			mTitle = bundle.getString(EXTRA_TITLE);
		}
		mivBack = (ImageView) getView(R.id.ivBack);
		mpbLoading = (ProgressBar) getView(R.id.pbLoading);
		mtvTitle = (TextView) getView(R.id.tvTitle);
		mtvTitle.setText(mTitle);
		// Prepend a scheme when the URL has none
		if (!mUrl.toUpperCase().contains("HTTPS://") && !mUrl.toUpperCase().contains("HTTP://")
				&& !mUrl.toUpperCase().contains("HTTPS//") && !mUrl.toUpperCase().contains("HTTP//")) {
			mUrl = "http://" + mUrl;
		}
		// Here the web view comes from the inflated layout rather than being created at runtime.
		mWeb = (X5WebView) getView(R.id.web);
		mWeb.loadUrl(mUrl);
		LogUtils.logWarn(TAG, "mUrl: " + mUrl);
		mWeb.setWebChromeClient(mWebChromeClient);
	}

	@Override
	public void onClick(View v) {
		if (v == mivBack) {
			if (mWeb.canGoBack()) {
				mWeb.goBack();
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		try {
			if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception e) {
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && mWeb.canGoBack()) {
			mWeb.goBack();
			flag = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
