package com.dorravik.libs.listener;

import android.app.Dialog;
import android.view.View;

/**
 * Confirm in a one-field DialogUtils input dialog, with the text entered.
 */
public interface InputDialogListener {
    /**
     * content is trimmed and may be empty; the dialog is already dismissed.
     */
    void onInput(Dialog dialog, View view, String content);
}
