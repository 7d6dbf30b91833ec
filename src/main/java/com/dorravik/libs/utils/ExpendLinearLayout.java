/*
 * A LinearLayout that re-measures every child after the normal measure pass, and reports each size
 * change to at most one listener.
 */
package com.dorravik.libs.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ExpendLinearLayout extends LinearLayout {
    private OnSizeChangedListener listener;

    public ExpendLinearLayout(Context context) {
        super(context);
    }

    public ExpendLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 重新测量所有子View
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is measured again with the parent's own measure specs instead of specs
            // built from its layout params. The size this layout measured for itself in
            // super.onMeasure stays as it is.
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The listener is optional. setOnSizeChangedListener replaces it, and passing null turns
        // off reporting.
        if (null != listener) {
            listener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
