/*
 * A RelativeLayout that lays itself out as a square whose side is the width offered by the parent;
 * the incoming height spec is ignored.
 */
package com.dorravik.libs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MyRectRelativeLayout extends RelativeLayout {

	public MyRectRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyRectRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRectRelativeLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int Width = getMeasuredWidth();

		int childWidthSize = MeasureSpec.makeMeasureSpec(Width,
				MeasureSpec.EXACTLY);

		// Passing the width spec twice makes the RelativeLayout measure as width × width, e.g. 300
		// × 300 for a 300 px wide slot.
		super.onMeasure(childWidthSize, childWidthSize);
	}

}
