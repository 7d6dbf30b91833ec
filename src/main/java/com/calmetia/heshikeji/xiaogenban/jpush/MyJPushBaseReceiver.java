/*
 * Receives broadcasts from the JPush SDK, logs each one with a dump of its extras, and acts only
 * on custom messages. onReceive picks a branch by the intent's action. For a custom message,
 * processCustomMessage turns the message JSON into a JPushInfoModel and hands it to
 * AppStateManager. Registration, notification, notification-opened, rich-push and connection
 * intents are only logged. printBundle builds the log text and runs for every intent before the
 * action is checked.
 */
package com.calmetia.heshikeji.xiaogenban.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorravik.libs.utils.JsonUtils;
import com.dorravik.libs.utils.LogUtils;
import com.calmetia.heshikeji.xiaogenban.model.JPushInfoModel;
import com.calmetia.heshikeji.xiaogenban.utils.AppStateManager;
import com.calmetia.heshikeji.xiaogenban.utils.UserInfoUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJPushBaseReceiver extends BroadcastReceiver {

    private static final String TAG = MyJPushBaseReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent i) {
    	// Any exception thrown while reading extras, dumping them or handling a message is caught
    	// here and logged as one error line, so no exception leaves onReceive.
    	try {
            Bundle bundle = i.getExtras();
            // The extras are dumped before the action is compared, so even actions that end in the
            // unhandled branch get their extras logged.
            LogUtils.logDebug(TAG, "[MyJPushBaseReceiver] onReceive - " + i.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(i.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                LogUtils.logDebug(TAG, "[MyJPushBaseReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(i.getAction())) {
                LogUtils.logDebug(TAG, "[MyJPushBaseReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(i.getAction())) {
                LogUtils.logDebug(TAG, "[MyJPushBaseReceiver] 接收到推送下来的通知");
                // Bundle.getInt returns 0 when the id extra is absent, so a missing id is logged
                // as 0.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                LogUtils.logDebug(TAG, "[MyJPushBaseReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(i.getAction())) {
                LogUtils.logDebug(TAG, "[MyJPushBaseReceiver] 用户点击打开了通知");
                
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(i.getAction())) {
                LogUtils.logDebug(TAG, "[MyJPushBaseReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
                
            } else if("cn.jpush.android.intent.CONNECTION".equals(i.getAction())) {
            	// The flag is read from the intent with false as the default, so a missing extra
            	// is logged as a change to disconnected.
            	boolean connected = i.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            	LogUtils.logWarn(TAG, "[MyJPushBaseReceiver]" + i.getAction() + " connected state change to "+connected);
            } else {
                LogUtils.logDebug(TAG, "[MyJPushBaseReceiver] Unhandled intent - " + i.getAction());
            }
		} catch (Exception e) {
			LogUtils.logError(TAG, "[MyJPushBaseReceiver] onReceive error: " + e);
		}
    }
    
    /**
     * Builds one "\nkey:K, value:V" line per extra. The notification id and the connection flag
     * are read with their typed getters. The EXTRA JSON string is expanded into one line per
     * top-level key, each tagged with the EXTRA key and rendered with optString. For example,
     * {"a":1,"b":"x"} gives "value: [a - 1]" and "value: [b - x]". An empty or missing EXTRA adds
     * no line and logs an info line. An EXTRA that fails to parse logs an error and adds nothing.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                	LogUtils.logInfo(TAG, "This message has no Extra data");
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                	LogUtils.logError(TAG, "Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    /**
     * A message is forwarded only when three things hold: JsonUtils returns a model, its status is
     * 0 or 1, and UserInfoUtils reports a logged-in user. A null model logs a warning. Any other
     * status, or a logged-out state, drops the message with no log.
     */
    private void processCustomMessage(Context context, Bundle bundle) {
    	JPushInfoModel infoModel = JsonUtils.fromJson(bundle.getString("cn.jpush.android.MESSAGE"), JPushInfoModel.class);
    	if(null == infoModel) {
    		LogUtils.logWarn(TAG, "pushMessage 消息格式有问题");
    	} else if(infoModel.getStatus() == 0 || infoModel.getStatus() == 1) {
    		if(UserInfoUtils.isLoggedIn(context)) {
    			AppStateManager.getInstance().handleJPushInfo(infoModel);
    		}
    	}
    }
}
