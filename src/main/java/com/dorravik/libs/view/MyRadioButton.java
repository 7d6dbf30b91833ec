/*
 * A RadioButton whose left, top, right and bottom compound drawables come from custom
 * MyRadioButton attributes and are all drawn as squares of one configured size. The three-argument
 * constructor reads the attributes and hands the drawables to the overridden
 * setCompoundDrawablesWithIntrinsicBounds. That override replaces their intrinsic bounds with
 * mDrawableSize-square bounds, and later calls from other code get the same sizing.
 */
package com.dorravik.libs.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.calmetia.heshikeji.xiaogenban.R;

public class MyRadioButton extends RadioButton {
	/**
	 * Edge length in pixels for every compound drawable; it stays 0 when the size attribute is not
	 * given.
	 */
	private int mDrawableSize;

	public MyRadioButton(Context context) {
		this(context, null);
	}

	public MyRadioButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.radioButtonStyle);
	}

	public MyRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		Drawable left = null, right = null, bottom = null, top = null;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.MyRadioButton);
		int n = a.getIndexCount();
		// Only attributes present in the XML are visited, so absent drawables stay null. The size
		// attribute may appear in any order, because bounds are applied only after the loop.
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);
			switch (attr) {
			case R.styleable.MyRadioButton_mrbA_drawableRight:
				right = a.getDrawable(attr);
				break;
			case R.styleable.MyRadioButton_mrbB_drawableLeft:
				left = a.getDrawable(attr);
				break;
			case R.styleable.MyRadioButton_mrbC_drawableBottom:
				bottom = a.getDrawable(attr);
				break;
			case R.styleable.MyRadioButton_mrbD_drawableSize:
				mDrawableSize = a.getDimensionPixelSize(attr, 50);
				break;
			case R.styleable.MyRadioButton_mrbE_drawableTop:
				top = a.getDrawable(attr);
				break;
			}
		}
		a.recycle();
		this.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);

	}

	@Override
	public void setCompoundDrawablesWithIntrinsicBounds(Drawable left,
			Drawable top, Drawable right, Drawable bottom) {
		if (left != null)
			left.setBounds(0, 0, mDrawableSize, mDrawableSize);
		if (right != null)
			right.setBounds(0, 0, mDrawableSize, mDrawableSize);
		if (top != null)
			top.setBounds(0, 0, mDrawableSize, mDrawableSize);
		if (bottom != null)
			bottom.setBounds(0, 0, mDrawableSize, mDrawableSize);
		this.setCompoundDrawables(left, top, right, bottom);
	}
}
