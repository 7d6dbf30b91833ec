/*
 * Stand-in for the parkingwang vehicle keyboard's com.parkingwang.vehiclekeyboard.view.InputView
 * (the library can't be had here). It holds the plate text: an ordinary text field, seven
 * characters for a normal plate and eight for a new-energy one.
 */
package com.parkingwang.vehiclekeyboard.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

public class InputView extends EditText {

    public InputView(Context context) {
        super(context);
        setNewEnergy(false);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNewEnergy(false);
    }

    /** The whole plate as entered. */
    public String getNumber() {
        return getText().toString();
    }

    public void updateNumber(String number) {
        setText(number == null ? "" : number);
    }

    public void setNewEnergy(boolean newEnergy) {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(newEnergy ? 8 : 7)});
    }
}
