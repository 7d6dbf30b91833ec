/*
 * Builds a device list from LE scan results. Each result is posted to the main thread, merged into
 * mDevices and shown through an inner adapter that reads the same list. onStart begins a scan and
 * onStop ends it. A row tap stops the scan, dismisses the dialog, then reports the device through
 * the single registered listener.
 */
package com.calmetia.heshikeji.xiaogenban.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravik.libs.utils.GlobalGatt;
import com.dorravik.libs.utils.SearchedDevice;
import com.calmetia.heshikeji.xiaogenban.R;

import java.util.ArrayList;

/**
 * Dialog that scans for Bluetooth LE devices and lists them. A tap hands the device to the
 * listener and closes the dialog; scanning runs only while the dialog is shown.
 */
public class ScannerFragment extends DialogFragment {

    public interface OnDeviceSelectedListener {
        void onDeviceSelected(BluetoothDevice device);
    }

    /**
     * Only one listener is kept: registerListen replaces any earlier one, and a null listener
     * means taps just close the dialog.
     */
    private OnDeviceSelectedListener mListener;
    private final ArrayList<SearchedDevice> mDevices = new ArrayList<SearchedDevice>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private DeviceListAdapter mAdapter;
    private TextView mtvEmpty;
    private boolean isScanning = false;

    /**
     * Each call returns a new dialog with no listener set, so registerListen is needed before a
     * tap can report a device.
     */
    public static ScannerFragment getInstance(Context context) {
        return new ScannerFragment();
    }

    public void registerListen(OnDeviceSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle("选择设备");
        View view = inflater.inflate(R.layout.fragment_scanner, container, false);
        ListView lvDevices = (ListView) view.findViewById(R.id.lvDevices);
        mtvEmpty = (TextView) view.findViewById(R.id.tvEmpty);
        mAdapter = new DeviceListAdapter();
        lvDevices.setAdapter(mAdapter);
        // The empty view shows the status text set by startScan until the first device arrives.
        lvDevices.setEmptyView(mtvEmpty);
        lvDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The device is taken from the list first. The scan is then stopped and the dialog
                // closed before the listener runs.
                BluetoothDevice device = mDevices.get(position).device;
                stopScan();
                dismiss();
                if (mListener != null) {
                    mListener.onDeviceSelected(device);
                }
            }
        });
        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        startScan();
    }

    @Override
    public void onStop() {
        // Stopping before super.onStop keeps the scan from outliving the visible dialog.
        stopScan();
        super.onStop();
    }

    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // When indexOf finds an equal entry, it is replaced with the new result.
                    // Repeated results for a device therefore update one row instead of adding
                    // rows.
                    SearchedDevice found = new SearchedDevice(device, rssi, device.getBondState() == BluetoothDevice.BOND_BONDED);
                    int index = mDevices.indexOf(found);
                    if (index < 0) {
                        mDevices.add(found);
                    } else {
                        mDevices.set(index, found);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    private void startScan() {
        BluetoothAdapter adapter = GlobalGatt.getInstance().getBluetoothAdapter();
        // With Bluetooth off or no adapter, no scan starts and the empty view says so. isScanning
        // stays false, so stopScan does nothing.
        if (adapter == null || !adapter.isEnabled()) {
            mtvEmpty.setText("蓝牙未开启");
            return;
        }
        mtvEmpty.setText("正在搜索设备…");
        // isScanning follows startLeScan's result, so a refused start is never stopped later.
        isScanning = adapter.startLeScan(mLeScanCallback);
    }

    private void stopScan() {
        if (isScanning) {
            isScanning = false;
            GlobalGatt.getInstance().getBluetoothAdapter().stopLeScan(mLeScanCallback);
        }
    }

    /**
     * Reads mDevices directly, so it must be told of changes through notifyDataSetChanged, as the
     * scan callback does.
     */
    private class DeviceListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDevices.size();
        }

        @Override
        public Object getItem(int position) {
            return mDevices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scanner_device, parent, false);
            }
            BluetoothDevice device = mDevices.get(position).device;
            // A device with no name shows the unknown_device string instead of an empty title.
            String name = device.getName();
            ((TextView) view.findViewById(R.id.tvName)).setText(TextUtils.isEmpty(name) ? getString(R.string.unknown_device) : name);
            ((TextView) view.findViewById(R.id.tvAddress)).setText(device.getAddress());
            return view;
        }
    }
}
