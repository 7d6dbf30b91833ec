package com.dorravik.libs.view.PullRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView content of a PullToRefreshLayout: it can be pulled down at its top and pulled up at
 * its bottom, unless pull-up is turned off.
 */
public class PullableListView extends ListView {
    private boolean forceDisablePullUp = false;

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * true turns pull-up (load more) off, e.g. after the last page; false turns it on again.
     */
    public void setForceDiablePullUp(boolean disable) {
        forceDisablePullUp = disable;
    }

    boolean canPullDown() {
        if (getCount() == 0) {
            // An empty list can always be pulled down.
            return true;
        }
        View first = getChildAt(0);
        // A pull-down is allowed only when the first row is fully shown below the top padding.
        return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= getPaddingTop();
    }

    boolean canPullUp() {
        // This is checked first, so a turned-off pull-up stays off even for an empty list.
        if (forceDisablePullUp) {
            return false;
        }
        if (getCount() == 0) {
            return true;
        }
        View last = getChildAt(getChildCount() - 1);
        // A pull-up is allowed only when the last row is shown and its bottom lies within the
        // bottom padding.
        return getLastVisiblePosition() == getCount() - 1 && last != null
                && last.getBottom() <= getHeight() - getPaddingBottom();
    }
}
