package com.dorravik.libs.keeplive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keep-alive service started by KeepLiveManager; the system restarts it when it is killed.
 */
public class WhiteService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only: binding gives no binder.
        return null;
    }
}
