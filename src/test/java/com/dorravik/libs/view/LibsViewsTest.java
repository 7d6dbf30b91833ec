/*
 * Robolectric tests, with native graphics, for views in libs.view and for ExpendLinearLayout: the
 * path-driven bitmap mesh, a radio button set up from custom attributes, a pager with switchable
 * swiping, a repeating long-touch button, and layouts with their own measure rules. Touch input is
 * built by hand as MotionEvent sequences. Views are measured and laid out directly instead of
 * waiting for a frame.
 */
package com.dorravik.libs.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calmetia.heshikeji.xiaogenban.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibsViewsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void warperMeshFollowsItsPaths() {
        // The corner assert (4,10) below shows a mesh of 4 columns by 10 rows, that is 5 x 11
        // points in verts.
        PathBitmapWarper warper = new PathBitmapWarper(4, 10);
        warper.setBitmapSize(100, 200);
        warper.updatePaths(50, 400);
        // at progress 0 the rows lie on the straight edges: an even grid over the bitmap
        warper.updateMesh(0);
        assertPoint(warper, 0, 0, 0, 0);
        assertPoint(warper, 4, 10, 100, 200);
        // The middle grid point (2,5) maps to the bitmap's centre, 100/2 by 200/2.
        assertPoint(warper, 2, 5, 50, 100);
        // further on, each row starts on the upper path and ends on the lower one
        warper.updateMesh(3);
        PathMeasure upper = new PathMeasure(warper.getPaths()[0], false);
        PathMeasure lower = new PathMeasure(warper.getPaths()[1], false);
        float[] start = new float[2];
        float[] end = new float[2];
        upper.getPosTan(3 * upper.getLength() / 10, start, null);
        lower.getPosTan(3 * lower.getLength() / 10, end, null);
        assertPoint(warper, 0, 0, start[0], start[1]);
        assertPoint(warper, 4, 0, end[0], end[1]);
        // A positive y shows the row has left the bitmap's top edge.
        assertTrue(start[1] > 0);
    }

    /**
     * verts holds x,y pairs row by row, with meshWidth + 1 points per row. For col 2, row 5 and
     * meshWidth 4, the index is (5 * 5 + 2) * 2 = 54. Half a pixel is tolerated for float
     * rounding.
     */
    private static void assertPoint(BitmapMesh mesh, int col, int row, float x, float y) {
        int k = (row * (mesh.meshWidth + 1) + col) * 2;
        assertEquals(x, mesh.verts[k], 0.5f);
        assertEquals(y, mesh.verts[k + 1], 0.5f);
    }

    @Test
    public void radioButtonTakesItsDrawablesAndSizeFromAttributes() {
        // Only a left and a top drawable are given. The single size value is applied to both.
        MyRadioButton button = new MyRadioButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mrbB_drawableLeft, "@mipmap/bt_normal")
                .addAttribute(R.attr.mrbE_drawableTop, "@mipmap/bt_sel")
                .addAttribute(R.attr.mrbD_drawableSize, "24px")
                .build());
        Drawable[] d = button.getCompoundDrawables();
        assertNotNull(d[0]);
        assertNotNull(d[1]);
        assertNull(d[2]);
        assertNull(d[3]);
        // 24px from the attribute becomes the drawable bounds: the left drawable's width and the
        // top drawable's height.
        assertEquals(24, d[0].getBounds().width());
        assertEquals(24, d[1].getBounds().height());
        // the platform's radio button style still applies
        assertNotNull(button.getButtonDrawable());
        assertTrue(button.isClickable());
    }

    @Test
    public void pagerRefusesSwipesUntilAllowed() {
        NoScrollViewPager pager = new NoScrollViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = new View(container.getContext());
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager);
        // Measures and lays out by hand so the pager is 400 px wide and its pages exist before the
        // touches.
        pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 400, 400);

        // By default the swipe is refused: no scroll and still page 0. setCurrentItem still
        // changes the page in code.
        swipeLeft(pager);
        assertEquals(0, pager.getScrollX());
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(1, false);
        assertEquals(1, pager.getCurrentItem());

        // Once swiping is allowed, the same swipe moves on from page 1 to page 2.
        pager.setNoScroll(false);
        swipeLeft(pager);
        assertEquals(2, pager.getCurrentItem());
    }

    /**
     * Drags 250 px to the left in ten 25 px steps over 110 ms, from x 300 to x 50, at a fixed y.
     */
    private static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300 - i * 25, 200, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, 200, 0));
    }

    @Test
    public void longTouchButtonRepeatsWhileHeld() {
        LongTouchImageBtn button = new LongTouchImageBtn(activity, null);
        final List<String> calls = new ArrayList<>();
        button.setOnLongTouchListener(new LongTouchImageBtn.OnLongTouchListener() {
            @Override
            public void onTouchDown(LongTouchImageBtn view) {
                calls.add("down");
            }

            @Override
            public void onLongTouch(LongTouchImageBtn view) {
                calls.add("tick");
            }

            @Override
            public void onTouchUp(LongTouchImageBtn view) {
                calls.add("up");
            }
        }, 100);
        long t = SystemClock.uptimeMillis();
        // Calls onTouchEvent directly, so only the button's own handling runs.
        button.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        button.onTouchEvent(MotionEvent.obtain(t, t + 350, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // With 100 passed as the second argument, holding for 350 ms yields three ticks. The 500
        // ms idled after ACTION_UP adds none, so repeating stops on release.
        assertEquals("[down, tick, tick, tick, up]", calls.toString());
    }

    @Test
    public void rectLayoutsAreSquareAndExpendLayoutGivesEachChildTheFullSize() {
        int exactly = View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY);
        int atMost = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST);
        for (ViewGroup square : new ViewGroup[]{new MyRectLinearLayout(activity), new MyRectRelativeLayout(activity)}) {
            // Width is exactly 120 and height at most 300. Both layouts end 120 high, copying
            // their width.
            square.measure(exactly, atMost);
            assertEquals(120, square.getMeasuredHeight());
        }

        com.dorravik.libs.utils.ExpendLinearLayout expend = new com.dorravik.libs.utils.ExpendLinearLayout(activity);
        View first = new View(activity);
        View second = new View(activity);
        expend.addView(first, new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        expend.addView(second, new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        expend.measure(exactly, View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        assertEquals(200, first.getMeasuredHeight());
        // Two children with weight 1 in a 200 px layout each get the full 200 instead of a share.
        assertEquals(200, second.getMeasuredHeight());
    }
}
