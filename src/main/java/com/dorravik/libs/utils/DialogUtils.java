/*
 * Builds dialogs by inflating a layout into a Dialog styled R.style.huahan_dialog, filling its
 * views and wiring its buttons. Every method then hands the dialog to show(), which sets the width
 * and displays it. The shorter confirm overloads pass nulls down to the full one. The input
 * dialogs pass trimmed field text to their listener.
 */
package com.dorravik.libs.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmetia.heshikeji.xiaogenban.R;
import com.dorravik.libs.callback.InputDialogCallback;
import com.dorravik.libs.listener.DialogClickListener;
import com.dorravik.libs.listener.InputDialogListener;
import com.dorravik.libs.listener.ItemSelectListener;

import java.util.ArrayList;

/**
 * The app's dialogs. Every button dismisses its dialog first, then calls its listener if there is
 * one. The trailing boolean of the confirm dialogs shows the second (cancel) button.
 */
public class DialogUtils {

    /**
     * Has no listeners and no cancel button, so OK only dismisses the dialog.
     */
    public static Dialog showConfirmDialog(Context context, String message) {
        return showConfirmDialog(context, message, null, null, false);
    }

    public static Dialog showConfirmDialog(Context context, String message, DialogClickListener okListener,
                                           DialogClickListener cancelListener, boolean showCancel) {
        // A null title and null cancel text leave the layout's own texts in place.
        return showConfirmDialog(context, null, message, null, okListener, cancelListener, showCancel);
    }

    public static Dialog showConfirmDialog(Context context, String title, String message, String cancelText,
                                           DialogClickListener okListener, DialogClickListener cancelListener,
                                           boolean showCancel) {
        final Dialog dialog = new Dialog(context, R.style.huahan_dialog);
        View contentView = View.inflate(context, R.layout.dialog_confirm, null);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_dialog_title);
        TextView tvMessage = (TextView) contentView.findViewById(R.id.tv_dialog_message);
        TextView tvOk = (TextView) contentView.findViewById(R.id.tv_dialog_ok);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_dialog_cancel);
        // A null or empty title keeps whatever title text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        tvMessage.setText(message);
        if (!TextUtils.isEmpty(cancelText)) {
            tvCancel.setText(cancelText);
        }
        // GONE takes the hidden button out of the layout, so it uses no space. The button still
        // gets a handler below.
        tvCancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        tvOk.setOnClickListener(dismissThen(dialog, okListener));
        tvCancel.setOnClickListener(dismissThen(dialog, cancelListener));
        return show(context, dialog, contentView);
    }

    /**
     * One row per item; the listener gets every row, also a trailing "取消".
     */
    public static Dialog showListDialog(Context context, String title, ArrayList<String> items,
                                        final ItemSelectListener listener) {
        final Dialog dialog = new Dialog(context, R.style.huahan_dialog);
        View contentView = View.inflate(context, R.layout.dialog_list, null);
        ((TextView) contentView.findViewById(R.id.tv_dialog_title)).setText(title);
        LinearLayout llItems = (LinearLayout) contentView.findViewById(R.id.ll_dialog_items);
        // 48 dp per row: at density 3.0 this is 48 × 3 + 0.5 = 144.5, which becomes 144 px.
        int rowHeight = DensityUtils.dpToPx(context, 48);
        for (int i = 0; i < items.size(); i++) {
            // Final copies let each row's click handler report its own position and text. For
            // items ["A","B"], tapping B gives (1, "B").
            final int index = i;
            final String text = items.get(i);
            TextView row = new TextView(context);
            row.setText(text);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(16);
            row.setTextColor(context.getResources().getColor(R.color.text_edit_show_color));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, the same order as the
                    // other buttons.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onItemSelected(index, text);
                    }
                }
            });
            llItems.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        return show(context, dialog, contentView);
    }

    /**
     * One field, pre-filled with text.
     */
    public static Dialog showInputDialog(Context context, String title, String text, final InputDialogListener listener) {
        final Dialog dialog = new Dialog(context, R.style.huahan_dialog);
        final View contentView = View.inflate(context, R.layout.dialog_input, null);
        ((TextView) contentView.findViewById(R.id.tv_dialog_title)).setText(title);
        final EditText etInput = (EditText) contentView.findViewById(R.id.et_dialog_input1);
        etInput.setText(text);
        // Puts the cursor after the pre-filled text. For "abc" the selection is at 3, and a null
        // text gives an empty field with the cursor at 0.
        etInput.setSelection(etInput.getText().length());
        // Cancel here only dismisses, and no listener is told.
        contentView.findViewById(R.id.tv_dialog_cancel).setOnClickListener(dismissThen(dialog, null));
        contentView.findViewById(R.id.tv_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    // The text is trimmed, so "  abc " arrives as "abc" and a field of only spaces
                    // arrives as "".
                    listener.onInput(dialog, v, etInput.getText().toString().trim());
                }
            }
        });
        return show(context, dialog, contentView);
    }

    /**
     * Two fields with hints and starting texts.
     */
    public static Dialog showInputDialog(Context context, String title, String hint1, String hint2, String text1,
                                         String text2, final InputDialogCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.huahan_dialog);
        View contentView = View.inflate(context, R.layout.dialog_input, null);
        ((TextView) contentView.findViewById(R.id.tv_dialog_title)).setText(title);
        final EditText etInput1 = (EditText) contentView.findViewById(R.id.et_dialog_input1);
        final EditText etInput2 = (EditText) contentView.findViewById(R.id.et_dialog_input2);
        etInput1.setHint(hint1);
        etInput1.setText(text1);
        etInput2.setHint(hint2);
        etInput2.setText(text2);
        // Only this overload shows the second field of the shared input layout. The one-field
        // dialog leaves that field as the layout sets it.
        etInput2.setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.tv_dialog_cancel).setOnClickListener(dismissThen(dialog, null));
        contentView.findViewById(R.id.tv_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    // Both fields are trimmed on their own and passed in order: first field, then
                    // second.
                    callback.onInput(dialog, v, etInput1.getText().toString().trim(), etInput2.getText().toString().trim());
                }
            }
        });
        return show(context, dialog, contentView);
    }

    /**
     * Shared handler for plain buttons: it dismisses, and then calls the listener only when one
     * was given.
     */
    private static View.OnClickListener dismissThen(final Dialog dialog, final DialogClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(dialog, v);
                }
            }
        };
    }

    private static Dialog show(Context context, Dialog dialog, View contentView) {
        dialog.setContentView(contentView);
        // The layout parameters are changed after setContentView and before show(). Only the width
        // is set, and the height stays as the window gives it.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog is 60 dp narrower than the screen. On a 1080 px screen at density 3.0, that
        // is 1080 − 180 = 900 px.
        lp.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 60);
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        return dialog;
    }
}
