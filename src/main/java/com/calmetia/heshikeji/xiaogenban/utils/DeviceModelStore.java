/*
 * The list lives as one JSON string in SpConfigHelper. Each call reads and parses it afresh, and
 * each change writes the whole list back. An empty stored string, or a parse that gives null or a
 * null list, yields a new empty list, so getDeviceModels never returns null. Addresses are
 * compared ignoring case.
 */
package com.calmetia.heshikeji.xiaogenban.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dorravik.libs.utils.JsonUtils;
import com.calmetia.heshikeji.xiaogenban.model.DeviceModel;
import com.calmetia.heshikeji.xiaogenban.model.HistoryDeviceList;

import java.util.ArrayList;

/**
 * The remembered Bluetooth devices (HistoryDeviceList as JSON), one entry per address.
 */
public class DeviceModelStore {

    public static ArrayList<DeviceModel> getDeviceModels(Context context) {
        String deviceListString = SpConfigHelper.getConnectionDeviceInfo(context);
        HistoryDeviceList deviceList = null;
        if (!TextUtils.isEmpty(deviceListString)) {
            deviceList = JsonUtils.fromJson(deviceListString, HistoryDeviceList.class);
        }
        if (deviceList == null || deviceList.getList() == null) {
            return new ArrayList<DeviceModel>();
        }
        return deviceList.getList();
    }

    private static void saveDeviceModels(Context context, ArrayList<DeviceModel> list) {
        HistoryDeviceList deviceList = new HistoryDeviceList();
        deviceList.setList(list);
        SpConfigHelper.saveConnectionDeviceInfo(context, JsonUtils.toJson(deviceList));
    }

    /**
     * Replaces the entry with the same address, or adds it at the end.
     */
    public static void saveDeviceModel(Context context, DeviceModel deviceModel) {
        ArrayList<DeviceModel> list = getDeviceModels(context);
        for (int i = 0; i < list.size(); i++) {
            // Only the first matching entry is replaced in place, so a device that is saved again
            // keeps its position in the list.
            if (list.get(i).getAddress().equalsIgnoreCase(deviceModel.getAddress())) {
                list.set(i, deviceModel);
                saveDeviceModels(context, list);
                return;
            }
        }
        list.add(deviceModel);
        saveDeviceModels(context, list);
    }

    public static DeviceModel getDeviceModel(Context context, String address) {
        // A null address matches nothing; it is checked here before equalsIgnoreCase would be
        // called on it.
        if (address == null) {
            return null;
        }
        for (DeviceModel model : getDeviceModels(context)) {
            if (address.equalsIgnoreCase(model.getAddress())) {
                return model;
            }
        }
        return null;
    }

    public static void removeDeviceModel(Context context, String address) {
        ArrayList<DeviceModel> list = getDeviceModels(context);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAddress().equalsIgnoreCase(address)) {
                list.remove(i);
                // Removes only the first match; the list is written back even when no entry
                // matched.
                break;
            }
        }
        saveDeviceModels(context, list);
    }
}
