/*
 * A LinearLayout that forces its height to equal its width. It takes the width the parent offers
 * and measures itself and its children with that width as an exact spec for both dimensions, e.g.
 * 300 px wide gives 300 × 300.
 */
package com.dorravik.libs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 一个正方形的组件，以测量的宽度作为正方形的边长
 */
public class MyRectLinearLayout extends LinearLayout {

	public MyRectLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyRectLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRectLinearLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With a minimum of 0, getDefaultSize yields the spec size for AT_MOST and EXACTLY and 0
		// for UNSPECIFIED, so an unbounded width makes the layout 0 × 0.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int Width = getMeasuredWidth();

		int childWidthSize = MeasureSpec.makeMeasureSpec(Width, MeasureSpec.EXACTLY);

		super.onMeasure(childWidthSize, childWidthSize);
	}

}
