/*
 * Keeps one process-wide link to a remembered LE device. startScan looks for any address saved in
 * DeviceModelStore; the first match stops the scan and connect opens GATT. Scan and GATT callbacks
 * are posted to the main looper before they touch state. mConnectingAddress marks a pending
 * attempt, while AppStateManager holds the connected address. A failure or drop restarts the scan
 * unless disconnect was called.
 */
package com.calmetia.heshikeji.xiaogenban.backgroundscan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorravik.libs.utils.GlobalGatt;
import com.dorravik.libs.utils.LogUtils;
import com.calmetia.heshikeji.xiaogenban.model.DeviceModel;
import com.calmetia.heshikeji.xiaogenban.utils.AppContextHolder;
import com.calmetia.heshikeji.xiaogenban.utils.AppStateManager;
import com.calmetia.heshikeji.xiaogenban.utils.DeviceModelStore;

import java.util.ArrayList;

/**
 * Scans in the background for the remembered devices (DeviceModelStore) and connects to the first
 * one found. Connection changes go to AppStateManager first, then to the listeners, on the main
 * thread.
 */
public class BackgroundScanAutoConnected {
    private static final String TAG = BackgroundScanAutoConnected.class.getSimpleName();

    /**
     * onError receives a GATT status when a connect attempt fails. onLoginStateChange receives
     * true or false when a connection is made or lost.
     */
    public interface ConnectionListener {
        void onError(int errorCode);

        void onLoginStateChange(boolean status);
    }

    private static BackgroundScanAutoConnected instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<ConnectionListener> mListeners = new ArrayList<ConnectionListener>();
    private boolean isScanning = false;
    private String mConnectingAddress;
    /**
     * Set by disconnect and cleared by connect; while it is true, a lost or failed link does not
     * restart the scan.
     */
    private boolean isUserDisconnect = false;

    public static synchronized BackgroundScanAutoConnected getInstance() {
        if (instance == null) {
            instance = new BackgroundScanAutoConnected();
        }
        return instance;
    }

    private Context getContext() {
        return AppContextHolder.getContext();
    }

    public void addListener(ConnectionListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(ConnectionListener listener) {
        mListeners.remove(listener);
    }

    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Several scan results can be queued before stopScan takes effect. The
                    // isScanning and mConnectingAddress checks let only the first remembered
                    // device start a connection.
                    if (isScanning && mConnectingAddress == null
                            && DeviceModelStore.getDeviceModel(getContext(), device.getAddress()) != null) {
                        LogUtils.logInfo(TAG, "found remembered device: " + device.getAddress());
                        stopScan();
                        connect(device);
                    }
                }
            });
        }
    };

    /**
     * Does nothing when Bluetooth is off, nothing is remembered, or a device is connected.
     */
    public void startScan() {
        BluetoothAdapter adapter = GlobalGatt.getInstance().getBluetoothAdapter();
        // Each guard prevents either a second scan or a scan that could never match. isScanning
        // takes the value startLeScan returns, so a refused start leaves it false.
        if (isScanning || adapter == null || !adapter.isEnabled()
                || AppStateManager.getInstance().isConnected() || mConnectingAddress != null
                || DeviceModelStore.getDeviceModels(getContext()).isEmpty()) {
            return;
        }
        LogUtils.logInfo(TAG, "startScan");
        isScanning = adapter.startLeScan(mLeScanCallback);
    }

    public void stopScan() {
        if (isScanning) {
            isScanning = false;
            GlobalGatt.getInstance().getBluetoothAdapter().stopLeScan(mLeScanCallback);
        }
    }

    public void connect(BluetoothDevice device) {
        LogUtils.logInfo(TAG, "connect: " + device.getAddress());
        // Any existing connection is closed and cleared first, so only one connected address is
        // recorded at a time.
        String connected = AppStateManager.getInstance().getConnectedAddress();
        if (connected != null) {
            GlobalGatt.getInstance().close(connected);
            AppStateManager.getInstance().setConnectedAddress(null);
        }
        isUserDisconnect = false;
        mConnectingAddress = device.getAddress();
        // A null gatt means the connect call failed at once. The pending address is cleared and
        // listeners get GATT_FAILURE; no scan restart follows from this path.
        if (GlobalGatt.getInstance().connect(getContext(), device, mGattCallback) == null) {
            mConnectingAddress = null;
            notifyError(BluetoothGatt.GATT_FAILURE);
        }
    }

    /**
     * Closes the connection at once; no automatic reconnect follows.
     */
    public void disconnect() {
        isUserDisconnect = true;
        String address = AppStateManager.getInstance().getConnectedAddress();
        if (address == null) {
            address = mConnectingAddress;
        }
        mConnectingAddress = null;
        if (address != null) {
            GlobalGatt.getInstance().close(address);
        }
        // Listeners are told of a loss only when a connection was recorded; cancelling a pending
        // attempt sends nothing.
        if (AppStateManager.getInstance().isConnected()) {
            AppStateManager.getInstance().setConnectedAddress(null);
            notifyLoginState(false);
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onStateChange(gatt, status, newState);
                }
            });
        }
    };

    private void onStateChange(BluetoothGatt gatt, int status, int newState) {
        String address = gatt.getDevice().getAddress();
        LogUtils.logInfo(TAG, "onConnectionStateChange: " + address + ", status: " + status + ", newState: " + newState);
        // A success for an address other than the pending one is ignored, for example a late
        // callback from an attempt that was already closed.
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            if (!address.equals(mConnectingAddress)) {
                return;
            }
            mConnectingAddress = null;
            rememberDevice(gatt.getDevice());
            AppStateManager.getInstance().setConnectedAddress(address);
            notifyLoginState(true);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
            // This branch is reached by a disconnect, or by any non-success status even with a
            // connected state. The address decides the case: the pending attempt reports onError,
            // the recorded connection reports a loss, and any other address is only closed.
            GlobalGatt.getInstance().close(address);
            if (address.equals(mConnectingAddress)) {
                mConnectingAddress = null;
                notifyError(status);
            } else if (address.equals(AppStateManager.getInstance().getConnectedAddress())) {
                AppStateManager.getInstance().setConnectedAddress(null);
                notifyLoginState(false);
            } else {
                return;
            }
            // Reached only after one of the first two cases; a scan restart follows unless the
            // user disconnected.
            if (!isUserDisconnect) {
                startScan();
            }
        }
    }

    /**
     * Saves a newly connected device under its address, using the address as the name when the
     * device reports none; known devices are left unchanged.
     */
    private void rememberDevice(BluetoothDevice device) {
        if (DeviceModelStore.getDeviceModel(getContext(), device.getAddress()) == null) {
            DeviceModel deviceModel = new DeviceModel();
            deviceModel.setAddress(device.getAddress());
            deviceModel.setName(TextUtils.isEmpty(device.getName()) ? device.getAddress() : device.getName());
            DeviceModelStore.saveDeviceModel(getContext(), deviceModel);
        }
    }

    private void notifyLoginState(boolean status) {
        // Iterates over a copy so a listener may add or remove listeners during the call.
        // AppStateManager is told after every listener has run.
        for (ConnectionListener listener : new ArrayList<ConnectionListener>(mListeners)) {
            listener.onLoginStateChange(status);
        }
        AppStateManager.getInstance().notifyResult(status);
    }

    private void notifyError(int errorCode) {
        for (ConnectionListener listener : new ArrayList<ConnectionListener>(mListeners)) {
            listener.onError(errorCode);
        }
    }
}
