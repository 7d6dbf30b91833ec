/*
 * Tests PullToRefreshLayout wrapping a three-row PullableListView in a 480x800 activity, recording
 * listener calls as "refresh" and "more". drag sends a down, ten moves and an up at x 200 starting
 * from y 400. It re-measures and lays out after each move, so offsets changed by the layout take
 * effect during the gesture. finishAndSettle reports a result, then runs two seconds of
 * main-looper time before the next gesture.
 */
package com.dorravik.libs.view.PullRefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshLayoutTest {
    private PullToRefreshLayout layout;
    private PullableListView list;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new PullToRefreshLayout(activity, null);
        list = new PullableListView(activity, null);
        List<String> rows = new ArrayList<>();
        // Three short rows fill less than the 800 px height, so the same list can be pulled both
        // down and up.
        for (int i = 0; i < 3; i++) {
            rows.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        layout.addView(list);
        activity.setContentView(layout);
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
        layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout l) {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout l) {
                calls.add("more");
            }
        });
    }

    private void drag(float dy) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 400, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 200, 400 + dy * i / 10, 0));
            layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            layout.layout(0, 0, 480, 800);
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 200, 400 + dy, 0));
    }

    private void finishAndSettle(int result) {
        layout.refreshFinish(result);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void pullDownRefreshesAndPullUpLoadsMore() {
        drag(20);
        // A 20 px pull is too short to start a refresh.
        assertEquals(0, calls.size());
        drag(400);
        assertEquals("[refresh]", calls.toString());
        drag(400);
        // A pull while a refresh is still running does not call the listener again.
        assertEquals(1, calls.size());
        finishAndSettle(PullToRefreshLayout.SUCCEED);
        drag(-400);
        assertEquals("[refresh, more]", calls.toString());
        // A failed load more still leaves the layout ready, and the next pull refreshes again.
        finishAndSettle(PullToRefreshLayout.FAIL);
        drag(400);
        assertEquals("[refresh, more, refresh]", calls.toString());
    }

    @Test
    public void autoRefreshAndFinishWhileIdle() {
        // refreshFinish while nothing runs changes nothing. Of the two autoRefresh calls, only the
        // first reaches the listener.
        layout.refreshFinish(PullToRefreshLayout.FAIL);
        layout.autoRefresh();
        layout.autoRefresh();
        assertEquals("[refresh]", calls.toString());
        finishAndSettle(PullToRefreshLayout.SUCCEED);
        // Forcing pull-up off blocks load more even with the list at its end. Setting it back to
        // false restores it.
        list.setForceDiablePullUp(true);
        drag(-400);
        assertEquals(1, calls.size());
        list.setForceDiablePullUp(false);
        drag(-400);
        assertEquals("[refresh, more]", calls.toString());
    }
}
