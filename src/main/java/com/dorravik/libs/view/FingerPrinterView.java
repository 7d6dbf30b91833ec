package com.dorravik.libs.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A fingerprint icon that shows the state of a fingerprint check: 0 idle (grey), 1 not recognised
 * (red, shakes), 2 recognised (green), 3 scanning (blue, a line sweeps over it). The listener is
 * told of every new state.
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
    private final RectF arcRect = new RectF();
    private OnStateChangedListener listener;
    private ValueAnimator animator;
    private float fraction;
    private int state = STATE_NO_SCANING;

    public FingerPrinterView(Context context) {
        this(context, null);
    }

    public FingerPrinterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        this.state = state;
        fraction = 0;
        if (state != STATE_NO_SCANING) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(state == STATE_SCANING ? 1200 : 400);
            if (state == STATE_SCANING) {
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.REVERSE);
            }
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    fraction = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        }
        invalidate();
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (state == STATE_WRONG_PWD) {
            cx += (float) Math.sin(fraction * Math.PI * 6) * size / 20f;
        }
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
            default:
                paint.setColor(0xFF9E9E9E);
                break;
        }
        // Ridges: open arcs that grow outwards, like the lines of a fingertip.
        paint.setStrokeWidth(size / 40f);
        int ridges = 5;
        for (int i = 1; i <= ridges; i++) {
            float r = size * 0.45f * i / ridges;
            arcRect.set(cx - r * 0.8f, cy - r, cx + r * 0.8f, cy + r);
            canvas.drawArc(arcRect, 200 - i * 4, 140 + i * 8, false, paint);
        }
        if (state == STATE_SCANING) {
            float y = cy - size * 0.45f + size * 0.9f * fraction;
            canvas.drawLine(cx - size * 0.4f, y, cx + size * 0.4f, y, paint);
        }
    }
}
