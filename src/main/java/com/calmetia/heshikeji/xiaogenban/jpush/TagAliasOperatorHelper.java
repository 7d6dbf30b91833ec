/*
 * A lazily created singleton. Each of its four result callbacks passes the JPushMessage to
 * logResult with a label naming the operation. logResult writes an info line with the sequence
 * when the error code is 0, and a warn line with the error code otherwise; both lines include the
 * whole message.
 */
package com.calmetia.heshikeji.xiaogenban.jpush;

import android.content.Context;

import com.dorravik.libs.utils.LogUtils;

import cn.jpush.android.api.JPushMessage;

/**
 * Receives the results of the alias and tag operations started by MyApplication.JPushSetAlais and
 * logs whether each one succeeded.
 */
public class TagAliasOperatorHelper {
    private static final String TAG = TagAliasOperatorHelper.class.getSimpleName();

    private static TagAliasOperatorHelper instance;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized TagAliasOperatorHelper getInstance() {
        if (instance == null) {
            instance = new TagAliasOperatorHelper();
        }
        return instance;
    }

    private void logResult(String operation, JPushMessage jPushMessage) {
        // Only error code 0 counts as success; any other value, negative included, is logged as a
        // failure.
        if (jPushMessage.getErrorCode() == 0) {
            LogUtils.logInfo(TAG, operation + " success, sequence: " + jPushMessage.getSequence() + ", " + jPushMessage);
        } else {
            LogUtils.logWarn(TAG, operation + " failed, errorCode: " + jPushMessage.getErrorCode() + ", " + jPushMessage);
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        logResult("alias", jPushMessage);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        logResult("check tag", jPushMessage);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        logResult("mobile number", jPushMessage);
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        logResult("tag", jPushMessage);
    }
}
