/*
 * Holds one Bluetooth scan result. Equality and the hash code depend only on the device address,
 * so hash-based collections merge repeated sightings of a device even when rssi or paired differ.
 * DeviceAddressKey.equals returns true for a SearchedDevice with the same address, and for any
 * other object it falls back to Object.equals.
 */
package com.dorravik.libs.utils;

import android.bluetooth.BluetoothDevice;

/**
 * 代表每个searched的device
 */
public class SearchedDevice {
    /**
     * The fields are public and mutable. rssi and paired play no part in equality, so they can be
     * updated on an element already stored in a set.
     */
    public int rssi;
    public BluetoothDevice device;
    public boolean paired;

    public SearchedDevice(BluetoothDevice device, int rssi, boolean paired) {
        this.rssi = rssi;
        this.device = device;
        this.paired = paired;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SearchedDevice) {
            SearchedDevice other = (SearchedDevice) o;
            if (device.getAddress().equals(other.device.getAddress()))
                return true;
            else
                return false;
        } else {
            // Any other type is compared by identity, through Object.equals.
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        return device.getAddress().hashCode();
    }

    public static class DeviceAddressKey {
        public String address;

        @Override
        public boolean equals(Object o) {
            if (o instanceof SearchedDevice) {
                SearchedDevice other = (SearchedDevice) o;
                if (address.equals(other.device.getAddress()))
                    return true;
                else
                    return false;
            } else {
                return super.equals(o);
            }
        }
    }
}
