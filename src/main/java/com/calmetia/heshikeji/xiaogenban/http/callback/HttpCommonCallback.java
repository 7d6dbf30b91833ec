/*
 * Adapts Retrofit's Callback so that subclasses only handle successful business replies.
 * onResponse sends a non-null body with error_code 0 to doSuccessResponse and every other body to
 * doFailResponse. doFailResponse shows the server's error text, or logs out through MyApplication
 * when error_desc matches the expiry text. Transport errors go through onFailure, which closes
 * dialogs and then calls doFailure. The activity, fragment or context passed to the constructor is
 * the only state: it decides where toasts appear and which loading dialogs close. doFinal runs at
 * the end of every onResponse but never after onFailure.
 */
package com.calmetia.heshikeji.xiaogenban.http.callback;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorravik.libs.utils.JsonUtils;
import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.MyBaseActivity;
import com.dorravik.libs.utils.MyBaseFragment;
import com.calmetia.heshikeji.xiaogenban.MyApplication;
import com.calmetia.heshikeji.xiaogenban.R;
import com.calmetia.heshikeji.xiaogenban.http.base.BaseHttpResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class HttpCommonCallback<T extends BaseHttpResponse> implements Callback<T> {
    private static final String TAG = HttpCommonCallback.class.getSimpleName();
    /**
     * This is a compile-time true, so the guarded logging and stack traces stay in every build.
     */
    private static final boolean DEBUG = true;

    /**
     * Each constructor sets at most one of these three fields, and the no-argument constructor
     * sets none, in which case nothing is shown or closed.
     */
    private MyBaseActivity activity;
    private Context context;
    private MyBaseFragment fragment;

    public HttpCommonCallback() {
        // empty
    }

    /**
     * A bare Context produces no toasts and closes no dialogs; getApplication is the only method
     * that uses it.
     */
    public HttpCommonCallback(Context context) {
        this.context = context;
    }

    public HttpCommonCallback(MyBaseActivity activity) {
        this.activity = activity;
    }

    public HttpCommonCallback(MyBaseFragment fragment) {
        this.fragment = fragment;
    }

    private void closeOtherLoadingDialog() {
        if (activity != null){
            activity.closeOtherLoadingDialog();
        }
        if (fragment != null){
            fragment.closeOtherLoadingDialog();
        }
    }

    private void closeProgressDialog() {
        if (activity != null){
            activity.cancelProgressBar();
        }
        if (fragment != null){
            fragment.cancelProgressBar();
        }
    }

    /**
     * Returns null unless an activity, fragment or context was given.
     */
    private Application getApplication() {
    	if (activity != null) {
    		return activity.getApplication();
    	} else if (fragment != null) {
    		// The fragment must be attached here, because getActivity() is dereferenced without a
    		// null check.
    		return fragment.getActivity().getApplication();
    	} else if (context != null) {
    		return (Application) context.getApplicationContext();
    	}
    	
    	return null;
    }

    protected void displayString(int msg) {
        if (activity != null){
            Toast.makeText(activity, activity.getString(msg), Toast.LENGTH_SHORT).show();
        }
        // The getActivity() check skips the toast when the fragment is detached, for example when
        // a reply arrives after the user has left the screen.
        if (fragment != null && fragment.getActivity() != null){
            Toast.makeText(fragment.getActivity(), fragment.getString(msg), Toast.LENGTH_SHORT).show();
        }
    }

    protected void displayString(String msg) {
        if (activity != null){
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
        if (fragment != null && fragment.getActivity() != null){
            Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    // 服务器响应错误
    protected void doFailResponse(Call<T> call, BaseHttpResponse resp) {
        if (activity != null){

        }

        // resp is null when called from the error-body path of onResponse; in that case no toast
        // is shown and only the dialogs are closed.
        if (resp != null) {
            // Logout depends only on an exact match of the description text, not on error_code; a
            // null description falls into the else branch and shows "错误提示：null".
            if (!TextUtils.isEmpty(resp.getError_desc()) && resp.getError_desc().equals("token失效")) {
                ((MyApplication) getApplication()).loginOut();
                displayString(R.string.login_error_token_passed);
            } else {
                displayString("错误提示：" + resp.getError_desc());
            }
        }
        closeProgressDialog();
        closeOtherLoadingDialog();
    }

    // 网络通讯上的错误,如失去连接
    protected void doFailure(Call<T> call, Throwable t) {
        if (DEBUG) {
            t.printStackTrace();
        }
        // Only timeouts produce a message; other failures, such as a refused connection, are at
        // most printed.
        if (t instanceof SocketTimeoutException) {
            displayString(R.string.net_error);
        }
    }

    protected void doFinal() {

    }

    protected void doPostResponse(Call<T> call, T resp){
        // empty
    }

    // 服务端正常响应数据
    protected abstract void doSuccessResponse(Call<T> call, T resp);

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (DEBUG) {
            LogUtils.logInfo(TAG, "onFailure");
        }
        // The dialogs are closed before doFailure runs, so anything an override opens there stays
        // open.
        closeProgressDialog();
        closeOtherLoadingDialog();
        doFailure(call, t);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (DEBUG) {
            LogUtils.logInfo(TAG, "onResponse");
        }

        // Retrofit leaves body() null for non-2xx statuses and puts the raw payload in errorBody()
        // instead.
        BaseHttpResponse body = response.body();
        if (DEBUG) {
            LogUtils.logInfo(TAG, "onResponse, resp.body(): " + JsonUtils.toJson(response.body()));
        }

        if (body != null) {
            try {
                // Zero is the only success code; any other value, negative included, takes the
                // failure path.
                if (body.getError_code() != 0) {
                    doFailResponse(call, body);
                } else {
                    doSuccessResponse(call, response.body());
                }
            } catch (Exception e) {
                displayString(e.getMessage());
                closeProgressDialog();
                closeOtherLoadingDialog();
            }
        } else {
            ResponseBody errResp = response.errorBody();
            if (errResp != null) {
                try {
                    // string() reads the stream to the end, so errResp can't be read twice; the
                    // text is only tested for emptiness, never parsed.
                    String errStr = errResp.string();
                    LogUtils.logInfo("111111111111111", errStr);
                    if (StringUtils.isNotEmpty(errStr)) {
                        doFailResponse(call, null);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // These run unconditionally, so a non-2xx reply with an empty or unreadable error body
            // still clears the loading UI.
            closeProgressDialog();
            closeOtherLoadingDialog();
        }

        doFinal();
    }
}
