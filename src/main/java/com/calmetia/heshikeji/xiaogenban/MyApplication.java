/*
 * Sets up process-wide services and the navigation between login and home. onCreate initialises
 * UserSession, AppContextHolder, GlobalGatt, the push SDK and keep-alive, and creates the storage
 * folders only if write permission is already granted. The push alias is set to the user id and
 * deleted at logout, each call taking the next value of jpushSequence. startHomeActivity and
 * startLoginActivity both open their screen as the root of a fresh task. loginOut stops the
 * background scan and connection, drops the alias, finishes the tracked activities and then opens
 * login, which also clears the stored user info.
 */
package com.calmetia.heshikeji.xiaogenban;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.dorravik.libs.keeplive.KeepLiveManager;
import com.dorravik.libs.utils.GlobalGatt;
import com.dorravik.libs.utils.LogUtils;
import com.calmetia.heshikeji.xiaogenban.backgroundscan.BackgroundScanAutoConnected;
import com.calmetia.heshikeji.xiaogenban.storage.StoragePaths;
import com.calmetia.heshikeji.xiaogenban.utils.AppActivityManager;
import com.calmetia.heshikeji.xiaogenban.utils.AppContextHolder;
import com.calmetia.heshikeji.xiaogenban.utils.SpConfigHelper;
import com.calmetia.heshikeji.xiaogenban.utils.UserInfoUtils;
import com.calmetia.heshikeji.xiaogenban.utils.UserSession;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

public class MyApplication extends Application {
    private static final String TAG = MyApplication.class.getSimpleName();

    /**
     * True once an update check or its dialog has run in this process.
     */
    private boolean showUpdateDialog = false;

    /**
     * Sequence number for push alias calls; it is pre-incremented, so the first call uses 1 and
     * each setAlias or deleteAlias call gets a new value.
     */
    private int jpushSequence = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        UserSession.init(this);
        AppContextHolder.init(this);
        GlobalGatt.getInstance().init();
        JPushInterface.init(this);
        KeepLiveManager.updateKeepAlive(this);

        // Without the permission no folders are made at start-up; initialCacheFile is public and
        // can be called again later.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            initialCacheFile();
        }
    }

    public boolean isShowUpdateDialog() {
        return showUpdateDialog;
    }

    public void setShowUpdateDialog(boolean showUpdateDialog) {
        this.showUpdateDialog = showUpdateDialog;
    }

    /**
     * Push messages are addressed to the logged-in user's id.
     */
    public void JPushSetAlais() {
        int userId = UserInfoUtils.getUserId(this);
        // -1 means no user is logged in, so no alias is set.
        if (userId == -1) {
            return;
        }
        JPushInterface.setAlias(this, ++jpushSequence, String.valueOf(userId));
    }

    public void initialCacheFile() {
        String[] dirs = {StoragePaths.rootDir, StoragePaths.saveImageDir, StoragePaths.saveFileDir,
                StoragePaths.saveLogDir, StoragePaths.saveRecordFileDir,
                StoragePaths.saveWechatRecordFileDir, StoragePaths.saveMailSendCacheDir};
        for (String dir : dirs) {
            File file = new File(dir);
            // Existing folders are skipped; a failed mkdirs only logs a warning, and the loop goes
            // on to the next folder.
            if (!file.exists() && !file.mkdirs()) {
                LogUtils.logWarn(TAG, "initialCacheFile, can't create " + dir);
            }
        }
    }

    public void startHomeActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK finishes every activity in the task and makes
        // MainActivity its root, so Back then leaves the app instead of returning to login.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void startLoginActivity() {
        // Writing null user info before opening login is how the stored session ends.
        SpConfigHelper.saveUserInfo(this, null);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Drops the session, the Bluetooth connection and the push alias, closes every screen and
     * opens the login screen.
     */
    public void loginOut() {
        // The background scanner stops and drops its connection before any screen is closed.
        BackgroundScanAutoConnected.getInstance().stopScan();
        BackgroundScanAutoConnected.getInstance().disconnect();
        JPushInterface.deleteAlias(this, ++jpushSequence);
        // finishAll closes the activities AppActivityManager tracks; the CLEAR_TASK in
        // startLoginActivity then leaves login as the only screen.
        AppActivityManager.getInstance().finishAll();
        startLoginActivity();
    }
}
