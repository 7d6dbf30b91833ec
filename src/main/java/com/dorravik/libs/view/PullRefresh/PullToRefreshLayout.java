/*
 * Moves its list child by a vertical offset that follows the finger, with a text header laid out
 * just above the content and a text footer just below it. dispatchTouchEvent turns each move into
 * the offset and a pull state, onLayout places all children from that offset, and changeState
 * keeps the edge texts in step. The state field is shared by touch handling, autoRefresh and
 * refreshFinish, and it blocks new pulls while an operation or its result is showing.
 */
package com.dorravik.libs.view.PullRefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds one PullableListView. Pulled down at the list's top past the header's height and released,
 * it refreshes; pulled up at its bottom past the footer's height and released, it loads more. The
 * running operation is ended by refreshFinish(0 = success, 1 = failure), which shows the result
 * briefly and then slides back.
 */
public class PullToRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * These are internal pull states; DONE means a result text is showing and the slide back is
     * pending.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    /** The finger moves this many times farther than the content. */
    private static final float RATIO = 2f;
    /**
     * This is how long the result text stays before the content slides back.
     */
    private static final long RESULT_SHOW_MS = 600;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView headView;
    private final TextView footView;
    private OnRefreshListener listener;
    private int state = INIT;
    private float lastY;
    /** Content offset: positive when pulled down, negative when pulled up. */
    private float offsetY;
    /**
     * Offsets at or beyond these thresholds arm a refresh or a load on release.
     */
    private float refreshDist;
    private float loadMoreDist;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is 50 dp in pixels, e.g. 100 px at density 2; the thresholds equal the edge height,
        // so the release states arm exactly when an edge is fully shown.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        refreshDist = height;
        loadMoreDist = height;
        headView = buildEdge(context, height);
        footView = buildEdge(context, height);
        // The edge views are added before any later child such as the list; getPullable finds the
        // list by type, not by index.
        addView(headView);
        addView(footView);
        // Sets both edge texts to their idle text.
        changeState(INIT);
    }

    private static TextView buildEdge(Context context, int height) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(0xFF666666);
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        return tv;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the refreshing header as if the user had pulled, and asks the listener to refresh.
     */
    public void autoRefresh() {
        // Ignored while a refresh or load runs, so the listener is not asked twice.
        if (state == REFRESHING || state == LOADING) {
            return;
        }
        // With the offset at the header height, onLayout puts the header fully in view from the
        // top.
        offsetY = refreshDist;
        changeState(REFRESHING);
        requestLayout();
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    /**
     * Ends the refresh or load-more that is running; does nothing when none is.
     */
    public void refreshFinish(int refreshResult) {
        if (state != REFRESHING && state != LOADING) {
            return;
        }
        boolean ok = refreshResult == SUCCEED;
        if (state == REFRESHING) {
            headView.setText(ok ? "刷新成功" : "刷新失败");
        } else {
            footView.setText(ok ? "加载成功" : "加载失败");
        }
        // Set directly, not through changeState, so the result text stays; DONE also blocks new
        // pulls until the slide back.
        state = DONE;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Slides back only if nothing else changed the state during the 600 ms, e.g.
                // autoRefresh starting a new refresh.
                if (state == DONE) {
                    offsetY = 0;
                    changeState(INIT);
                    requestLayout();
                }
            }
        }, RESULT_SHOW_MS);
    }

    private void changeState(int to) {
        state = to;
        switch (to) {
            // INIT resets both edges; the other states touch only the edge they belong to.
            case INIT:
                headView.setText("下拉刷新");
                footView.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                headView.setText("释放立即刷新");
                break;
            case REFRESHING:
                headView.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                footView.setText("释放立即加载");
                break;
            case LOADING:
                footView.setText("正在加载...");
                break;
            default:
                break;
        }
    }

    /**
     * Returns the first PullableListView child, or null, in which case moves never change the
     * offset.
     */
    private PullableListView getPullable() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof PullableListView) {
                return (PullableListView) child;
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PullableListView content = getPullable();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                // Finger travel is halved: a 100 px move shifts the content 50 px, so with a 100
                // px threshold the finger must travel 200 px.
                float dy = (ev.getY() - lastY) / RATIO;
                lastY = ev.getY();
                // No pulling while an operation runs or its result shows.
                boolean busy = state == REFRESHING || state == LOADING || state == DONE;
                if (!busy && content != null) {
                    // A pull down starts only at offset 0 with the list at its top, then continues
                    // while the offset stays positive; clamping at 0 keeps a pull-down from
                    // turning into a pull-up in the same gesture.
                    if (offsetY > 0 || (offsetY == 0 && dy > 0 && content.canPullDown())) {
                        offsetY = Math.max(0, offsetY + dy);
                        changeState(offsetY >= refreshDist ? RELEASE_TO_REFRESH : INIT);
                    } else if (offsetY < 0 || (offsetY == 0 && dy < 0 && content.canPullUp())) {
                        // The offset is clamped at 0 the same way; the state flips between INIT
                        // and RELEASE_TO_LOAD as the distance crosses the threshold.
                        offsetY = Math.min(0, offsetY + dy);
                        changeState(-offsetY >= loadMoreDist ? RELEASE_TO_LOAD : INIT);
                    }
                    if (offsetY != 0) {
                        requestLayout();
                        // While pulling, the list must not scroll or take the touch as a click.
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release an armed state snaps the content to exactly the threshold and starts
                // the operation; an unarmed pull just slides back to 0.
                if (state == RELEASE_TO_REFRESH) {
                    offsetY = refreshDist;
                    changeState(REFRESHING);
                    requestLayout();
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    offsetY = -loadMoreDist;
                    changeState(LOADING);
                    requestLayout();
                    if (listener != null) {
                        listener.onLoadMore(this);
                    }
                } else if (state == INIT && offsetY != 0) {
                    offsetY = 0;
                    requestLayout();
                }
                break;
            default:
                break;
        }
        // Children still get the event, possibly turned into a cancel above; returning true keeps
        // this layout receiving the rest of the gesture.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Edges get their fixed height from their layout params; every other child is forced
            // to the layout's full size.
            if (child == headView || child == footView) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(child.getLayoutParams().height, MeasureSpec.EXACTLY));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The offset is truncated to whole pixels. E.g. offset 100 with a 100 px header puts the
        // header at 0..100 and the content from 100, while offset -100 puts the footer at
        // height-100..height.
        int offset = (int) offsetY;
        int width = r - l;
        int height = b - t;
        headView.layout(0, offset - headView.getMeasuredHeight(), width, offset);
        footView.layout(0, offset + height, width, offset + height + footView.getMeasuredHeight());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headView && child != footView) {
                child.layout(0, offset, width, offset + child.getMeasuredHeight());
            }
        }
    }
}
