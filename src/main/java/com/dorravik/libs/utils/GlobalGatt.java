package com.dorravik.libs.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * Process-wide holder of the Bluetooth adapter and of the open GATT connections, keyed by address.
 */
public class GlobalGatt {
	private static GlobalGatt instance;
	private BluetoothAdapter mBluetoothAdapter;
	private HashMap<String, BluetoothGatt> mGatts = new HashMap<String, BluetoothGatt>();

	private GlobalGatt() {
	}

	public static synchronized GlobalGatt getInstance() {
		if (instance == null) {
			instance = new GlobalGatt();
		}
		return instance;
	}

	public void init() {
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	public BluetoothAdapter getBluetoothAdapter() {
		// Read again on every call; getDefaultAdapter gives null on a device without Bluetooth.
		init();
		return mBluetoothAdapter;
	}

	/**
	 * Opens a GATT connection to the device, closing an earlier one to the same address.
	 */
	public BluetoothGatt connect(Context context, BluetoothDevice device, BluetoothGattCallback callback) {
		// Closing first keeps at most one open connection per address in the map.
		close(device.getAddress());
		// autoConnect false makes a direct connection attempt.
		BluetoothGatt gatt = device.connectGatt(context, false, callback);
		if (gatt != null) {
			// If connectGatt gives null, there is no entry, and any earlier connection is already
			// closed.
			mGatts.put(device.getAddress(), gatt);
		}
		return gatt;
	}

	public void close(String address) {
		// Removed before closing; an unknown address does nothing.
		BluetoothGatt gatt = mGatts.remove(address);
		if (gatt != null) {
			gatt.disconnect();
			gatt.close();
		}
	}

	/**
	 * The name the device reports, or its address when it has none.
	 */
	public String getDeviceName(String address) {
		BluetoothGatt gatt = mGatts.get(address);
		// Without an open connection the adapter is asked, and getRemoteDevice throws for a
		// malformed address.
		BluetoothDevice device = gatt != null ? gatt.getDevice() : getBluetoothAdapter().getRemoteDevice(address);
		String name = device.getName();
		return TextUtils.isEmpty(name) ? address : name;
	}
}
