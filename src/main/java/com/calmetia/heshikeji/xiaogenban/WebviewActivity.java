package com.calmetia.heshikeji.xiaogenban;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.MyBaseActivity;
import com.dorravik.libs.view.X5View.X5WebView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebviewActivity extends MyBaseActivity implements View.OnClickListener {
	public static final String EXTRA_URL = "EXTRA_URL";
	public static final String EXTRA_TITLE = "EXTRA_TITLE";
	private static final boolean D = true;
	private static final String TAG = WebviewActivity.class.getName();

	private String mUrl;
	private String mTitle;

	private TextView mtvTitle;
	private ImageView mivBack;
	private ProgressBar mpbLoading;
	private ViewGroup mViewParent;
	X5WebView mWeb;

	/**
	 * customView, originalView and customViewCallback carry the swap state from onShowCustomView
	 * to onHideCustomView.
	 */
	private WebChromeClient mWebChromeClient = new WebChromeClient() {

		View customView;
		View originalView;
		IX5WebChromeClient.CustomViewCallback customViewCallback;

		@Override
		public void onHideCustomView() {
			if (customViewCallback != null) {
				customViewCallback.onCustomViewHidden();
				customViewCallback = null;
			}
			if (customView != null) {
				ViewGroup parent = (ViewGroup) customView.getParent();
				parent.removeView(customView);
				parent.addView(originalView);
			}
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(null, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			LogUtils.logInfo("Info", "onProgress:" + newProgress);
			// At 100 the bar is hidden and initValues runs; below that the bar shows the
			// percentage.
			if (newProgress == 100) {
				mpbLoading.setVisibility(View.GONE);
				initValues();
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

		@Override
		public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
			FrameLayout frameLayout = (FrameLayout) getView(R.id.webView);
			ViewGroup parent = (ViewGroup) frameLayout.getParent();
			parent.removeView(frameLayout);
			parent.addView(view);
			this.customView = view;
			this.originalView = frameLayout;
			this.customViewCallback = customViewCallback;
		}
	};

	/**
	 * Builds an ACTION_VIEW intent for the URL; if any installed app resolves it, a chooser is
	 * shown, otherwise a short toast is shown instead.
	 */
	public static void openBrowser(Context context, String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			ComponentName componentName = intent.resolveActivity(context.getPackageManager());
			if (D)
				LogUtils.logDebug(TAG, "componentName = " + componentName.getClassName());
			context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
		} else {
			Toast.makeText(context.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void initListeners() {
		mivBack.setOnClickListener(this);
	}

	@Override
	public void initValues() {
		if (mWeb != null) {
			if (mWeb.canGoBack()) {
			} else {
			}
		}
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
		LogUtils.logInfo(TAG, "mUrl: " + mUrl + ", mTitle: " + mTitle);
		mivBack = (ImageView) getView(R.id.ivBack);
		mpbLoading = (ProgressBar) getView(R.id.pbLoading);
		mtvTitle = (TextView) getView(R.id.tvTitle);
		mtvTitle.setText(mTitle);
		// Prepend a scheme when the URL has none
		if (!mUrl.toUpperCase().contains("HTTPS://") && !mUrl.toUpperCase().contains("HTTP://")
				&& !mUrl.toUpperCase().contains("HTTPS//") && !mUrl.toUpperCase().contains("HTTP//")) {
			mUrl = "http://" + mUrl;
		}
		mViewParent = (ViewGroup) getView(R.id.webView);
		mWeb = new X5WebView(context, null);
		// The web view fills the container.
		mViewParent.addView(mWeb, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mWeb.loadUrl(mUrl);
		LogUtils.logWarn(TAG, "mUrl: " + mUrl);
		mWeb.setWebChromeClient(mWebChromeClient);
		mWeb.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the web view load every link itself instead of handing it
				// to another app.
				return false;
			}
		});
		// Downloads are not handled in-page; each download URL goes to openBrowser.
		mWeb.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				if (D)
					LogUtils.logDebug(TAG, "url: " + url);
				openBrowser(context, url);
			}
		});
		WebSettings webSetting = mWeb.getSettings();
		webSetting.setAllowFileAccess(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setSupportMultipleWindows(false);
		webSetting.setAppCacheEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setGeolocationEnabled(true);
		// App cache size is uncapped. Cache, database and geolocation data live in private app
		// directories (MODE_PRIVATE).
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
		webSetting.setAppCachePath(this.context.getDir("appcache", Context.MODE_PRIVATE).getPath());
		webSetting.setDatabasePath(this.context.getDir("databases", Context.MODE_PRIVATE).getPath());
		webSetting.setGeolocationDatabasePath(this.context.getDir("geolocation", Context.MODE_PRIVATE).getPath());
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		long t = System.currentTimeMillis();
		LogUtils.logDebug("time-cost", "cost time: " + (System.currentTimeMillis() - t));
		// createInstance has to run before getInstance, which expects the manager to exist
		// already.
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().sync();
	}

	@Override
	public void onBackPressed() {
		if (mWeb.canGoBack()) {
			mWeb.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// The toolbar back icon behaves exactly like the back key.
		if (v == mivBack) {
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (D)
			LogUtils.logDebug(TAG, "onCreate");
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		try {
			// Build.VERSION.SDK is the API level as a string, so it is parsed before comparing
			// with HONEYCOMB; any failure is ignored and the window keeps its default
			// acceleration.
			if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		// The web view built in initView goes with the screen.
		mViewParent.removeView(mWeb);
		// Destroyed after removal from the container, freeing the web view's resources.
		mWeb.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
