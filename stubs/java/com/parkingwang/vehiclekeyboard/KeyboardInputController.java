/*
 * Stand-in for the parkingwang vehicle keyboard's
 * com.parkingwang.vehiclekeyboard.KeyboardInputController (the library can't be had here). It
 * holds the plate type (normal or new-energy) of the attached InputView; the bound proxy's button
 * switches it.
 */
package com.parkingwang.vehiclekeyboard;

import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.parkingwang.vehiclekeyboard.view.InputView;

public class KeyboardInputController {

    private static final String TAG = "KeyboardInputController";

    public interface LockNewEnergyProxy {

        void setOnClickListener(View.OnClickListener listener);

        void onNumberTypeChanged(boolean isNewEnergy);
    }

    /** A proxy whose button switches the plate type and shows the type it switches to. */
    public static class ButtonProxyImpl implements LockNewEnergyProxy {

        private final Button mButton;

        public ButtonProxyImpl(Button button) {
            mButton = button;
        }

        @Override
        public void setOnClickListener(View.OnClickListener listener) {
            mButton.setOnClickListener(listener);
        }

        @Override
        public void onNumberTypeChanged(boolean isNewEnergy) {
            mButton.setText(isNewEnergy ? "普通车牌" : "新能源车牌");
        }
    }

    private InputView mInputView;
    private LockNewEnergyProxy mProxy;
    private boolean mNewEnergy;
    private boolean mDebug;

    void attach(InputView inputView) {
        mInputView = inputView;
    }

    public KeyboardInputController setDebugEnabled(boolean debug) {
        mDebug = debug;
        return this;
    }

    public KeyboardInputController bindLockTypeProxy(LockNewEnergyProxy proxy) {
        mProxy = proxy;
        proxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNewEnergy(!mNewEnergy);
            }
        });
        proxy.onNumberTypeChanged(mNewEnergy);
        return this;
    }

    /** Shows the given plate with the given type. */
    public void updateNumberLockType(String number, boolean isNewEnergy) {
        setNewEnergy(isNewEnergy);
        if (mInputView != null) {
            mInputView.updateNumber(number);
        }
    }

    private void setNewEnergy(boolean newEnergy) {
        mNewEnergy = newEnergy;
        if (mDebug) {
            Log.d(TAG, "new energy: " + newEnergy);
        }
        if (mInputView != null) {
            mInputView.setNewEnergy(newEnergy);
        }
        if (mProxy != null) {
            mProxy.onNumberTypeChanged(newEnergy);
        }
    }
}
