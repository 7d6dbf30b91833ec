/*
 * A lazily created singleton that keeps the connected address, where null means no connection, and
 * a list of DataCallbacks. Nothing is delivered until start sets isStarted, and init clears it
 * again. While started, notifyResult passes a boolean to every callback, and start first sends
 * isConnected. renameDevice stores the name through DeviceModelStore and reports the outcome the
 * same way. handleJPushInfo wraps a push message in an AlarmDataModel and opens
 * WarningDialogActivity with it.
 */
package com.calmetia.heshikeji.xiaogenban.utils;

import android.content.Context;
import android.content.Intent;

import com.dorravik.libs.utils.JsonUtils;
import com.dorravik.libs.utils.LogUtils;
import com.calmetia.heshikeji.xiaogenban.WarningDialogActivity;
import com.calmetia.heshikeji.xiaogenban.model.AlarmDataModel;
import com.calmetia.heshikeji.xiaogenban.model.DeviceModel;
import com.calmetia.heshikeji.xiaogenban.model.JPushInfoModel;

import java.util.ArrayList;
import java.util.Date;

/**
 * The connected tracker's state, told to the DataCallbacks on each change, and the alarms raised
 * from push messages.
 */
public class AppStateManager {
    private static final String TAG = AppStateManager.class.getSimpleName();

    /**
     * Seconds an alarm sounds before it stops by itself.
     */
    private static final int ALARM_LIMIT = 60;
    /**
     * The voice type that handleJPushInfo puts on every push alarm.
     */
    private static final int VOICE_MESSAGE_SEND = 1;

    private static AppStateManager instance;

    /**
     * Receivers of the boolean results; addCallback keeps each one at most once.
     */
    private final ArrayList<DataCallback> mCallbacks = new ArrayList<DataCallback>();
    private String mConnectedAddress;
    /**
     * Gate for notifyResult: false from init until start, so results sent in between are dropped,
     * not queued.
     */
    private boolean isStarted = false;

    public static synchronized AppStateManager getInstance() {
        if (instance == null) {
            instance = new AppStateManager();
        }
        return instance;
    }

    private Context getContext() {
        return AppContextHolder.getContext();
    }

    /**
     * Prepares a new screen: no state is delivered until start().
     */
    public void init() {
        isStarted = false;
    }

    /**
     * Delivers the current state once, and every change after.
     */
    public void start() {
        isStarted = true;
        notifyResult(isConnected());
    }

    public void addCallback(DataCallback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeCallback(DataCallback callback) {
        mCallbacks.remove(callback);
    }

    public void notifyResult(boolean status) {
        if (!isStarted) {
            return;
        }
        // Iterates over a copy, so a callback may add or remove callbacks during delivery without
        // a ConcurrentModificationException.
        for (DataCallback callback : new ArrayList<DataCallback>(mCallbacks)) {
            callback.onResult(status);
        }
    }

    public boolean isConnected() {
        return mConnectedAddress != null;
    }

    public String getConnectedAddress() {
        return mConnectedAddress;
    }

    public void setConnectedAddress(String address) {
        mConnectedAddress = address;
    }

    public boolean isConnectedTo(String address) {
        // A case-insensitive match, so aa:bb and AA:BB count as the same address; false while
        // nothing is connected.
        return mConnectedAddress != null && mConnectedAddress.equalsIgnoreCase(address);
    }

    /**
     * The new name stays with the remembered device.
     */
    public void renameDevice(String newName) {
        if (!isConnected()) {
            // With no connection nothing is stored, and the callbacks get false.
            notifyResult(false);
            return;
        }
        DeviceModel deviceModel = DeviceModelStore.getDeviceModel(getContext(), mConnectedAddress);
        // A connected device that is not yet remembered gets a new entry keyed by the connected
        // address.
        if (deviceModel == null) {
            deviceModel = new DeviceModel();
            deviceModel.setAddress(mConnectedAddress);
        }
        deviceModel.setName(newName);
        DeviceModelStore.saveDeviceModel(getContext(), deviceModel);
        notifyResult(true);
    }

    /**
     * Raises the alarm screen for a user's push message.
     */
    public void handleJPushInfo(JPushInfoModel infoModel) {
        LogUtils.logInfo(TAG, "handleJPushInfo: " + JsonUtils.toJson(infoModel));
        AlarmDataModel alarmDataModel = new AlarmDataModel();
        alarmDataModel.setAlarmType(WarningDialogActivity.TYPE_USER_PUSH_MSG);
        // The push model travels as JSON inside the alarm, and the alarm itself goes as JSON in
        // the intent extra.
        alarmDataModel.setAlarmModelString(JsonUtils.toJson(infoModel));
        alarmDataModel.setAlarmVoiceType(VOICE_MESSAGE_SEND);
        alarmDataModel.setAlarmLimit(ALARM_LIMIT);
        alarmDataModel.setAlarmTime(new Date());

        Intent intent = new Intent(getContext(), WarningDialogActivity.class);
        intent.putExtra(WarningDialogActivity.EXTRA_ALARM_MODEL, JsonUtils.toJson(alarmDataModel));
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context, such as an application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
