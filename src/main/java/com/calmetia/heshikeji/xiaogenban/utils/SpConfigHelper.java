/*
 * Reads and writes string values in one SharedPreferences file, each value under its own key. Each
 * getter opens the file and returns the stored string, or null when the key is absent. Each saver
 * writes through an editor and calls apply, which updates the in-memory values at once and writes
 * to disk in the background. Callers such as UserHistoryManager store JSON text here and do their
 * own parsing.
 */
package com.calmetia.heshikeji.xiaogenban.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpConfigHelper  {
    /**
     * All accessors open this name with MODE_PRIVATE, so every value lives in the same file,
     * visible only to this app.
     */
    private static String prefsName = "SPConfigInfo";        // Shared Preferences for the whole application to use

    private static String keyLastTempSetValue = "SP_KEY_LAST_TEMP_SET_VALUE";

    private static String keyUserInfo = "SP_KEY_USER_INFO";

    private static String keyLastConnectedAddress = "SPKeyLastConnectedAddress";

    private static String keySystemSettingInfo = "SP_KEY_SYSTEM_SETTING_INFO";

    private static String keyMainProbeInfo = "SP_KEY_MAIN_PROBE_INFO";

    private static String keyMainAlarmInfo = "SP_KEY_MAIN_ALARM_INFO";

    private static String keyUserHistoryInfo = "SP_KEY_USER_HISTORY_INFO";

    private static String keyLanguage = "SPLanguage";

    private static String keyHistoryConnectionDeviceInfo = "SP_KEY_HISTORY_CONNECTION_DEVICE_INFO";

    private static String keyWechatHistoryInfo = "SP_KEY_WECHAT_HISTORY_INFO";

    /**
     * Returns null, not an empty string, when no user info has been saved yet.
     */
    public static String getUserInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(keyUserInfo,null);
    }

    /**
     * apply returns before the disk write finishes, but a read right after it already sees the new
     * value.
     */
    public static void saveUserInfo(Context context, String userInfo){
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(keyUserInfo,userInfo);
        editor.apply();
    }

    /**
     * Null until saveSystemSettingInfo has stored something.
     */
    public static String getSystemSettingInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(keySystemSettingInfo,null);
    }

    public static void saveSystemSettingInfo(Context context, String systemSettingInfo){
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(keySystemSettingInfo,systemSettingInfo);
        editor.apply();
    }


    /**
     * Backs UserHistoryManager: a null or empty result here makes that class create an empty
     * history and save it straight back.
     */
    public static String getUserHistoryInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(keyUserHistoryInfo,null);
    }

    /**
     * Overwrites the whole history string; nothing is merged with the previous value.
     */
    public static void saveUserHistoryInfo(Context context, String userHistoryInfo){
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(keyUserHistoryInfo,userHistoryInfo);
        editor.apply();
    }


    /**
     * Reads the key named for history connection devices, which the method name shortens.
     */
    public static String getConnectionDeviceInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(keyHistoryConnectionDeviceInfo,null);
    }

    /**
     * A later call replaces the earlier value, so only the last device info string is kept.
     */
    public static void saveConnectionDeviceInfo(Context context, String connectionDeviceInfo){
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(keyHistoryConnectionDeviceInfo,connectionDeviceInfo);
        editor.apply();
    }

    /**
     * Null until saveWechatHistoryInfo has run.
     */
    public static String getWechatHistoryInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(keyWechatHistoryInfo,null);
    }

    /**
     * Saving null removes the key, after which getWechatHistoryInfo returns null again.
     */
    public static void saveWechatHistoryInfo(Context context, String wechatHistoryInfo){
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(keyWechatHistoryInfo,wechatHistoryInfo);
        editor.apply();
    }

}
