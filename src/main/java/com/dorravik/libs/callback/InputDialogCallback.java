package com.dorravik.libs.callback;

import android.app.Dialog;
import android.view.View;

/**
 * Confirm in a two-field DialogUtils input dialog, with the text of each field.
 */
public interface InputDialogCallback {
    /**
     * Both texts are trimmed and may be empty.
     */
    void onInput(Dialog dialog, View view, String item1, String item2);
}
