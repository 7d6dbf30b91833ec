/*
 * Stand-in for the parkingwang vehicle keyboard's com.parkingwang.vehiclekeyboard.view.KeyboardView
 * (the library can't be had here; its key grid is a renderer). It keeps the keyboard type.
 */
package com.parkingwang.vehiclekeyboard.view;

import com.parkingwang.vehiclekeyboard.core.KeyboardType;

public class KeyboardView {

    private KeyboardType mKeyboardType = KeyboardType.FULL;

    public void setKeyboardType(KeyboardType keyboardType) {
        mKeyboardType = keyboardType;
    }
}
