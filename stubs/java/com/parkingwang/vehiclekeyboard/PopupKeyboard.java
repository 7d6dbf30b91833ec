/*
 * Stand-in for the parkingwang vehicle keyboard's com.parkingwang.vehiclekeyboard.PopupKeyboard (the
 * library can't be had here). attach joins the keyboard's controller to the plate InputView; the
 * plate is typed into the InputView itself.
 */
package com.parkingwang.vehiclekeyboard;

import android.app.Activity;
import android.content.Context;

import com.parkingwang.vehiclekeyboard.view.InputView;
import com.parkingwang.vehiclekeyboard.view.KeyboardView;

public class PopupKeyboard {

    private final KeyboardView mKeyboardView;
    private final KeyboardInputController mController = new KeyboardInputController();

    public PopupKeyboard(Context context) {
        mKeyboardView = new KeyboardView();
    }

    /**
     * The activity is ignored, so no keyboard pops up; the library's PopupKeyboard uses it to show
     * its keyboard over that activity's window.
     */
    public void attach(InputView inputView, Activity activity) {
        mController.attach(inputView);
    }

    public KeyboardView getKeyboardView() {
        return mKeyboardView;
    }

    public KeyboardInputController getController() {
        return mController;
    }
}
