/*
 * Abstract base fragment that copies each visibility hint into isVisible and forwards it to
 * onVisibleChanged. It also declares hooks that a host can call for selection, back presses, key
 * events and touch events.
 */
package com.calmetia.heshikeji.xiaogenban.fragment;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dorravik.libs.utils.MyBaseFragment;

public abstract class BasicControlFragment extends MyBaseFragment {
	protected boolean isVisible;  // Fragment当前是否可见
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			isVisible = true;
		} else {
			isVisible = false;
		}
		
		// Runs on every hint call, including repeats of the same value.
		onVisibleChanged(isVisible);
	}
	
	/** 当该Fragment显示或者隐藏 */
	public abstract void onVisibleChanged(boolean shown);
	/** 当该Fragment被选中准备显示 */
	public abstract void onFragmentSelected(boolean shown);
	
	/** 处理返回按钮 */
	public abstract boolean onBackPressed();
	public abstract boolean onKeyDown(int keyCode, KeyEvent event);
	public abstract boolean onTouchEvent(MotionEvent event);
}
