package com.dorravik.libs.listener;

import android.app.Dialog;
import android.view.View;

/**
 * Button click in a DialogUtils dialog; the dialog is already dismissed when it is called.
 */
public interface DialogClickListener {
    /**
     * view is the button that was clicked.
     */
    void onClick(Dialog dialog, View view);
}
