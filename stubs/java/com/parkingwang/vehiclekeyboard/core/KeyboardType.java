/*
 * Stand-in for the parkingwang vehicle keyboard's com.parkingwang.vehiclekeyboard.core.KeyboardType
 * (the library can't be had here).
 */
package com.parkingwang.vehiclekeyboard.core;

public enum KeyboardType {
    FULL
}
