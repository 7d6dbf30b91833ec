/*
 * Hosts one web page inside a fragment. initView reads a JSON model and a type string from the
 * arguments, adds an X5WebView to the webView container, adds a scheme to the URL where needed,
 * configures the view and loads the page. A chrome client drives the progress bar and title and
 * swaps full-screen custom views in and out; a web view client hands payment URLs to an outside
 * activity; downloads go to a browser chooser. Page scripts call native code through a bridge
 * registered as "android", and native code calls page functions by loading javascript: URLs. The
 * back key, the back icon and lifecycle events are forwarded to the web view so that history,
 * timers and page audio follow the fragment.
 */
package com.calmetia.heshikeji.xiaogenban.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravik.libs.utils.MyBaseActivity;
import com.dorravik.libs.utils.JsonUtils;
import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.ToastHelper;
import com.dorravik.libs.view.X5View.X5WebView;
import com.calmetia.heshikeji.xiaogenban.R;
import com.calmetia.heshikeji.xiaogenban.http.base.BaseHttpResponse;
import com.calmetia.heshikeji.xiaogenban.http.callback.HttpCommonCallback;
import com.calmetia.heshikeji.xiaogenban.http.service.IUserService;
import com.calmetia.heshikeji.xiaogenban.model.HttpMainBottomModel;
import com.calmetia.heshikeji.xiaogenban.model.WebViewShareInfoModel;
import com.calmetia.heshikeji.xiaogenban.model.WebViewWechatJumpModel;
import com.calmetia.heshikeji.xiaogenban.utils.ServiceFactory;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * The web view exists from initView until onDestroy; onBackPressed, onClick, onKeyDown, onPause
 * and onResume use mWeb without a null check, so they need initView to have run and onDestroy not
 * yet.
 */
public class MainSubViewFragment extends BasicControlFragment implements View.OnClickListener {

    private static final String TAG = MainSubViewFragment.class.getSimpleName();
    /**
     * Because this is true, every progress change of the page is logged.
     */
    private static final boolean DEBUG = true;

    /**
     * Argument key whose value is a JSON string parsed into HttpMainBottomModel, which supplies
     * the page URL and the title.
     */
    public static final String EXTRA_MODEL = "EXTRA_MODEL";
    /**
     * Argument key for the select type; an empty or missing value hides the header bar in
     * initView.
     */
    public static final String EXTRA_TYPE = "EXTRA_TYPE";

    private String mUrl;
    private String mTitle;
    private HttpMainBottomModel model;
    private ImageView mivBack;
    private TextView mtvTitle;
    private ProgressBar mpbLoading;
    /**
     * Created in initView and set to null in onDestroy, which the null checks in initValues and
     * onVisibleChanged rely on.
     */
    X5WebView mWeb;
    private ViewGroup mViewParent;
    private LinearLayout mllWeb;
    private LinearLayout mllProgram;
    private TextView mtvJump;
    private String mSelectType;
    private RelativeLayout rl_header;

    /**
     * mWebChromeClient <p/>
     * 网页Loading进度监控
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        // At 100 the bar is hidden and initValues refreshes the back icon; any other value, for
        // example 45, shows the bar at 45.
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // 将网页加载进度显示在ProgressBar上
            if (DEBUG) {
                LogUtils.logInfo("Info", "onProgress:" + newProgress);
            }

            if (newProgress == 100) {
                mpbLoading.setVisibility(View.GONE);
                initValues();
            } else {
                mpbLoading.setVisibility(View.VISIBLE);
                mpbLoading.setProgress(newProgress);
            }

        }

        // Shared between onShowCustomView and onHideCustomView so that a hide can undo the
        // matching show.
        View customView;
        IX5WebChromeClient.CustomViewCallback customViewCallback;
        View originalView;

        // The page's own title replaces the model name that initView put in the title view.
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            if (mtvTitle != null) {
                mtvTitle.setText(title);
            }
        }

        // Swaps the webView container out of its parent and puts the full-screen view there.
        // addView without an index appends the view as the parent's last child.
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {

            // 获取webView
            FrameLayout webViewLayout = (FrameLayout) getView(R.id.webView);
            // 获取父布局
            ViewGroup viewGroup = (ViewGroup) webViewLayout.getParent();
            // 移除webView组件
            viewGroup.removeView(webViewLayout);
            // 父布局添加新的View
            viewGroup.addView(view);
            // 当前显示的view
            customView = view;
            // 保存被移除的WebView布局，隐藏时恢复
            originalView = webViewLayout;
            // Kept so that onHideCustomView can tell the web view that the custom view is gone.
            this.customViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            // The callback is notified at most once per show, because it is cleared right after
            // use.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
            // The saved container goes back into whatever parent the custom view currently sits
            // in.
            if (customView != null) {
                ViewGroup viewGroup = (ViewGroup) customView.getParent();
                viewGroup.removeView(customView);
                viewGroup.addView(originalView);
            }
        }

        // Alerts and confirms use the superclass's default dialog handling.
        @Override
        public boolean onJsAlert(WebView webView, final String url, final String message, final JsResult result) {
            return super.onJsAlert(null, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView webView, String url,
                                   String message, final JsResult result) {
            return super.onJsConfirm(webView, url, message, result);
        }

    };

    /**
     * Static, so it needs only a context that can start activities. The URL is offered through a
     * chooser titled with a prompt to pick a browser, and the resolved class name is logged first.
     */
    public static void openBrowser(Context context, String url) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // resolveActivity returns null when no installed activity handles the URI; in that case a
        // toast is shown instead of starting the chooser.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            ComponentName componentName = intent.resolveActivity(context.getPackageManager());

            LogUtils.logDebug(TAG, "componentName = " + componentName.getClassName());
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            Toast.makeText(context.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * openWechat
     * 结合微信小程序 webview js 对调， 从js传递数据 唤起微信客户端拉起小程序并跳转关联的地址
     * @param wechatId 小程序原始id
     * @param path  地址
     */
    private void openWechat(String wechatId, String path) {

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        //小程序跳转
        // 定义唤起小程序类需定义的参数类型
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // 填写微信公众平台上的对应小程序的原始id，在微信公众平台小程序管理后台查看
        req.userName = wechatId;
        // 拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入query部分，来实现传参效果，如：传入 "?foo=bar"。
        req.path = path;
        // 可选打开 开发版，体验版和正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        // 调用api接口发送数据到微信
        api.sendReq(req);
    }

    /**
     * htmlMethodGetImageCallback <p/>
     * 图片上传后，执行网页中的js
     */
    public void htmlMethodGetImageCallback(String imageUrl) {
        // For an imageUrl of a.jpg the loaded URL is javascript:uploadImageCallback('a.jpg'), so
        // the value is passed as a single-quoted string literal.
        Log.i(TAG, "htmlMethodGetImageCallback");
        mWeb.loadUrl("javascript:uploadImageCallback('" + imageUrl + "')");
    }

    /**
     * Calls the page's pausemp3 function; onVisibleChanged uses it when the fragment is hidden.
     */
    public void htmlMethodpausemp3() {
        Log.i(TAG, "htmlMethodpausemp3");
        mWeb.loadUrl("javascript:pausemp3()");
    }

    /**
     * Calls the page's resumemp3 function; onVisibleChanged uses it when the fragment becomes
     * visible.
     */
    public void htmlMethodresumemp3() {
        Log.i(TAG, "htmlMethodresumemp3");
        mWeb.loadUrl("javascript:resumemp3()");
    }
    /**
     * Only the back icon is wired here; onClick tells it apart from other views by identity.
     */
    @Override
    protected void initListeners() {
        mivBack.setOnClickListener(this);

    }

    /**
     * Runs each time page progress reaches 100. The null check matters because onDestroy sets mWeb
     * to null.
     */
    @Override
    public void initValues() {

        if (mWeb != null) {
            if (mWeb.canGoBack()) {
                mivBack.setVisibility(View.VISIBLE);
            } else {
                mivBack.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 初始化布局、WebView及其设置，并注入js桥。
     *
     * @param savedInstanceState bundle
     */
    @SuppressLint("JavascriptInterface")
    @Override
    protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
        // 布局view
        addViewToContainer(View.inflate(context, R.layout.fragment_main_sub_view, null));
        // When arguments are present, EXTRA_MODEL must hold a model JSON, because getUrl and
        // getName are called on the parsed result. Later steps use mUrl, so initView needs these
        // arguments.
        if (getArguments() != null) {
            model = JsonUtils.fromJson(getArguments().getString(EXTRA_MODEL), HttpMainBottomModel.class);
            mSelectType = getArguments().getString(EXTRA_TYPE);
            mUrl = model.getUrl();
            mTitle = model.getName();
        }
        LogUtils.logInfo(TAG, "mUrl: " + mUrl + ", mTitle: " + mTitle);
        // 获取组件
        mivBack = (ImageView) getView(R.id.ivBack);
        mpbLoading = (ProgressBar) getView(R.id.pbLoading);
        mtvTitle = (TextView) getView(R.id.tvTitle);
        mtvTitle.setText(mTitle);
        mViewParent = (ViewGroup) getView(R.id.webView);
        // The X5 view is built in code, not inflated, and is added to mViewParent below so that it
        // fills that container.
        mWeb = new X5WebView(context, null);
        mllWeb = (LinearLayout) getView(R.id.llWeb);
        mllProgram = (LinearLayout) getView(R.id.llProgram);
        mtvJump = (TextView) getView(R.id.tvJump);
        rl_header = (RelativeLayout) getView(R.id.rl_header);
        // The header bar is shown only when a select type was passed.
        if (TextUtils.isEmpty(mSelectType)) {
            rl_header.setVisibility(View.GONE);
        } else {
            rl_header.setVisibility(View.VISIBLE);
        }
        // 添加到父布局
        mViewParent.addView(mWeb, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The web area is shown and the program area stays hidden.
            mllWeb.setVisibility(View.VISIBLE);
            mllProgram.setVisibility(View.GONE);
        // 地址没有协议前缀时补上 http://
        if (!mUrl.toUpperCase().contains("HTTPS://") && !mUrl.toUpperCase().contains("HTTP://") &&
                !mUrl.toUpperCase().contains("HTTPS//") && !mUrl.toUpperCase().contains("HTTP//")) {
            mUrl = "http://" + mUrl;
        }
        mWeb.loadUrl(mUrl);
        LogUtils.logWarn(TAG, "mUrl: " + mUrl);

        // 加载Title监听
        mWeb.setWebChromeClient(mWebChromeClient);

        // 要求view能打开web网页
        mWeb.setWebViewClient(new WebViewClient() {
            /**
             * 当点击WebView使用webview.loadUrl()启动浏览器访问新网页时，如果在此方法中返回ture，则将不执行访问操作。返回false，则执行访问。
             * @param view:  WebView
             * @param url:   目标地址
             * */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 微信支付
                if (url.startsWith("weixin://wap/pay?")) {
                    LogUtils.logInfo(TAG, "Start WeiXin Charge");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // Every other URL gets the superclass's default handling.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // Downloads are not handled inside the web view; each download URL is passed to
        // openBrowser.
        mWeb.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                LogUtils.logDebug(TAG, "url: " + url);
                openBrowser(context, url);
            }
        });

        // JavaScript must stay enabled for the bridge and the javascript: calls in this fragment
        // to work.
        WebSettings settings = mWeb.getSettings();
        // 设置参数
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        // 设置是否可以使用特殊缓存
        settings.setAppCacheEnabled(true);
        // 设置是否可以使用本地存储
        settings.setDomStorageEnabled(true);
        // 设置是否可以运行javascript
        settings.setJavaScriptEnabled(true);
        // 设置位置
        settings.setGeolocationEnabled(true);
        // Long.MAX_VALUE removes any practical size limit on the app cache.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        // 设置数据存储路径
        settings.setAppCachePath(context.getDir("appcache", Context.MODE_PRIVATE).getPath());
        settings.setDatabasePath(context.getDir("databases", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(context.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        long webSetCutTime = System.currentTimeMillis();
        LogUtils.logDebug("time-cost", "cost time: " + (System.currentTimeMillis() - webSetCutTime));

        // createInstance has to run before getInstance, so these two calls must stay in this
        // order.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().sync();

        // 注入js -- java桥
        mWeb.addJavascriptInterface(new JavascriptBridge(), "android");
        mtvJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Returns true only when a history step was taken; false leaves the back press to the caller.
     */
    @Override
    public boolean onBackPressed() {

        boolean isBackBtnDispatched = false;
        // 判断 mWeb 是否可以返回上一页面，可以就返回到上一个一面并返回true
        if (mWeb.canGoBack()) {
            isBackBtnDispatched = true;
            mWeb.goBack();
        }
        return isBackBtnDispatched;
    }

    /**
     * With web history the icon steps back one page; without it the host activity is finished.
     */
    @Override
    public void onClick(View v) {
        if (v == mivBack) {
            // 获取是否即可返回界面
            if (mWeb.canGoBack()) {
                // 允许返回上一页面
                mWeb.goBack();
            } else {
                // 结束当前activity
                getActivity().finish();
            }
        }
    }

    /**
     * onDestroy()
     * 内存回收时候，需要调用WebView的destroy方法，并把webView置空
     */
    @Override
    public void onDestroy() {
        // The web view is destroyed before the superclass runs, and then nulled so that later
        // visibility or progress callbacks skip it.
        LogUtils.logDebug(TAG, "onDestroy()");

        mWeb.destroy();
        mWeb = null;
        super.onDestroy();
    }

    @Override
    public void onFragmentSelected(boolean showIndex) {

    }

    /**
     * onKeyDown
     * 添加返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same rule as onBackPressed for key events; any other key, or a back key with no history,
        // returns false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWeb.canGoBack()) {
            mWeb.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        LogUtils.logDebug(TAG, "onPause()");

        // pauseTimers here is paired with resumeTimers in onResume, so both must stay together.
        mWeb.onPause();
        mWeb.pauseTimers();
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtils.logDebug(TAG, "onResume()");
        mWeb.onResume();
        mWeb.resumeTimers();
        super.onResume();
    }

    /**
     * Returning false means this fragment never consumes touch events.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        LogUtils.logInfo(TAG, "onVisibleChanged, isVisible: " + isVisible + ", mTitle: " + mTitle);
        // Visibility changes pause or resume page audio through page functions, and are skipped
        // once the web view has been destroyed.
        if (mWeb != null) {
            if (isVisible) {
                htmlMethodresumemp3();
            } else {
                htmlMethodpausemp3();
            }
        }
    }

    /**
     * Registered in initView under the name android. Only methods marked with the
     * JavascriptInterface annotation are reachable from page scripts, and they run on the web
     * view's bridge thread, not the main thread.
     */
    private final class JavascriptBridge {

        /**
         * callAndroid
         * 执行native android方法  调用微信分享接口
         * 由H5 的js 代码中调用
         *
         * @param data
         */
        @android.webkit.JavascriptInterface
        public void callAndroid(String data) {
            // The JSON is parsed into a share model and passed to the host's shareWebviewImage.
            // Any exception during parsing or sharing ends in a failure toast.
            LogUtils.logInfo(TAG, "callAndroid() data: " + data);
            try {
                WebViewShareInfoModel item = JsonUtils.fromJson(data, WebViewShareInfoModel.class);
                if (context != null) {
                    context.shareWebviewImage(item);
                }
            } catch (Exception e) {
                ToastHelper.getInstance().showToast(context, "分享失败");
            }
        }

        @android.webkit.JavascriptInterface
        public void callrefresh() {
            // Only logs the call; nothing else happens.
            LogUtils.logInfo(TAG, "callrefresh()");
        }

        /**
         * callxcx
         * 执行native android方法  调用微信小程序
         * 由H5 的js 代码中调用
         *
         * @param data
         */
        @android.webkit.JavascriptInterface
        public void callxcx(String data) {
            // The parsed model's yuanshi_id and url are passed to openWechat. Any exception,
            // including one from a null parse result, shows a failure toast.
            LogUtils.logInfo(TAG, "callxcx() data: " + data);
            try {
                WebViewWechatJumpModel item = JsonUtils.fromJson(data, WebViewWechatJumpModel.class);
                openWechat(item.getYuanshi_id(), item.getUrl());
            } catch (Exception e) {
                ToastHelper.getInstance().showToast(context, "打开微信小程序失败");
            }
        }

        @android.webkit.JavascriptInterface
        public void fx_img(String imgUrl) {
            LogUtils.logInfo(TAG, "fx_img() data: " + imgUrl);
            try {
                // Every double quote is removed, so a value of "a.png" arriving with its quotes
                // becomes a.png before it is shared.
                imgUrl = imgUrl.replace("\"", "");
                LogUtils.logInfo(TAG, "fx_img() imgUrl: " + imgUrl);
                if (context != null) {
                    context.shareImage(imgUrl);
                }
            } catch (Exception e) {
                ToastHelper.getInstance().showToast(context, "分享失败");
            }
        }

        /**
         * getImagee
         * 执行native android方法  调用本地选择图片的接口
         * 由H5 的js 代码中调用
         */
        @android.webkit.JavascriptInterface
        public void getImagee() {
            // The flow is: on the main thread, open the host's photo dialog (the host must be a
            // MyBaseActivity for the cast); when a photo is picked, upload it; then hand the
            // returned URL to the page through htmlMethodGetImageCallback.
            LogUtils.logInfo(TAG, "getImagee() work");
            // 网页的js在后台线程调用本方法, 对话框须在主线程显示
            context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            // 显示选择图片对话框
            ((MyBaseActivity) getActivity()).showSelectPhotoDialog(new MyBaseActivity.ImageSelectedListener() {
                @Override
                public void onImageSelected(String imagePath) {
                    // A progress indicator is shown for the upload and cancelled in the success
                    // handler.
                    showProgressBar(R.string.progress_doing);
                    LogUtils.logInfo(TAG, "getImagee, path: " + imagePath);
                    // 上传
                    File file = new File(imagePath);
                    // 创建 RequestBody，用于封装构建RequestBody
                    RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), "head image");
                    requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    // MultipartBody.Part，这里的partName是用file
                    MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
                    // The request is queued asynchronously, and HttpCommonCallback calls
                    // doSuccessResponse only on a successful response.
                    ServiceFactory.create(IUserService.class).uploadImage(part
                    ).enqueue(new HttpCommonCallback<BaseHttpResponse<String>>(context) {
                        @Override
                        protected void doSuccessResponse(Call<BaseHttpResponse<String>> call, BaseHttpResponse<String> body) {
                            // The response data is the uploaded image's URL, which goes straight
                            // back to the page.
                            String imageUrl = body.getData();
                            LogUtils.logInfo(TAG, "getImagee success, " + JsonUtils.toJson(imageUrl));
                            cancelProgressBar();
                            htmlMethodGetImageCallback(imageUrl);
                        }

                    });
                }

            });
            }
            });
        }


        /**
         * onchargecallback
         * 充值结果回调，成功后关闭当前界面
         */
        @android.webkit.JavascriptInterface
        public void onchargecallback(String result) {
            // Only the exact string 1 counts as success: it shows a toast, sets RESULT_OK and
            // finishes the host. Any other value, such as 0 or " 1", shows the failure toast, and
            // a null result throws inside the try and ends the same way.
            LogUtils.logInfo(TAG, "onchargecallback() data: " + result);
            try {
                if (result.equals("1")) {
                    ToastHelper.getInstance().showToast(context, "充值成功");
                    context.setResult(Activity.RESULT_OK);
                    context.finish();
                } else {
                    ToastHelper.getInstance().showToast(context, "充值失败");
                }
            } catch (Exception e) {
                ToastHelper.getInstance().showToast(context, "充值失败");
            }
        }
    }

}
