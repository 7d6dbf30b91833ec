/*
 * Stand-in for JPush's cn.jpush.android.service.JPushMessageReceiver (the push SDK can't be had
 * here). The SDK delivers alias results to the app's subclass as a broadcast
 * (JPushInterface.ACTION_RECEIVE_MESSAGE); this base class hands each one to onAliasOperatorResult.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only onAliasOperatorResult is called here; the SDK also calls the other callbacks.
        JPushMessage message = (JPushMessage) intent.getSerializableExtra(JPushInterface.EXTRA_OPERATION_RESULT);
        if (message != null) {
            onAliasOperatorResult(context, message);
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
    }
}
