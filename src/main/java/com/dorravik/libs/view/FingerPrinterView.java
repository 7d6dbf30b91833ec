/*
 * A view that paints one filled circle in the colour of its current state. setState stores the new
 * state, asks for a redraw, and then calls the listener on the same thread, so the listener
 * already sees the new value through getState.
 */
package com.dorravik.libs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the state of a fingerprint check: 0 idle (grey), 1 not recognised (red), 2 recognised
 * (green), 3 scanning (blue). The listener is told of every new state.
 */
public class FingerPrinterView extends View {
    public static final int STATE_NO_SCANING = 0;
    public static final int STATE_WRONG_PWD = 1;
    public static final int STATE_CORRECT_PWD = 2;
    public static final int STATE_SCANING = 3;

    public interface OnStateChangedListener {
        void onStateChanged(int state);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnStateChangedListener listener;
    private int state = STATE_NO_SCANING;

    public FingerPrinterView(Context context) {
        this(context, null);
    }

    public FingerPrinterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        // The listener is called on every call, even when the state is the same as before.
        invalidate();
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    /** A plain placeholder for the fingerprint art: one solid circle in the state's colour. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (state) {
            case STATE_WRONG_PWD:
                paint.setColor(0xFFE53935);
                break;
            case STATE_CORRECT_PWD:
                paint.setColor(0xFF43A047);
                break;
            case STATE_SCANING:
                paint.setColor(0xFF1E88E5);
                break;
            // Any value other than 1, 2 or 3, not only 0, falls back to grey.
            default:
                paint.setColor(0xFF9E9E9E);
                break;
        }
        // The radius is half the shorter side, so the circle fits: a 200 x 100 view gets centre
        // (100, 50) and radius 50.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
