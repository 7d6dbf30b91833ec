/*
 * A press-and-hold image button that repeats a callback while it stays pressed. ACTION_DOWN sets
 * clickdown, calls onTouchDown and posts mRunnable on mHandler after mtime ms. Each run, while
 * clickdown is still true, calls onLongTouch and reposts itself, so with the 500 ms default a 1.3
 * s hold gives two onLongTouch calls. ACTION_UP or ACTION_CANCEL clears the flag, calls onTouchUp
 * and drops the pending run. setOnLongTouchListener must be called before the first touch, because
 * every touch path calls the listener.
 */
package com.dorravik.libs.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class LongTouchImageBtn extends AppCompatImageButton {
	public LongTouchImageBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; mRunnable checks it, so a run that
	 * was already queued does nothing after release.
	 */
	private boolean clickdown = false;

	private OnLongTouchListener mListener;
	private int mtime;
	Handler mHandler = new Handler();
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (clickdown) {
				mListener.onLongTouch(LongTouchImageBtn.this);
				// Removing before reposting keeps this repost from stacking a second queued copy
				// of the runnable.
				mHandler.removeCallbacks(mRunnable);
				mHandler.postDelayed(mRunnable, mtime);
			}
		}
	};

	private void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	class LongTouchTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			while (clickdown) {
				sleep(mtime);
				publishProgress(0);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			mListener.onLongTouch(LongTouchImageBtn.this);
		}

		@Override
		protected void onPostExecute(Void result) {
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			clickdown = true;
			mListener.onTouchDown(this);
			mHandler.postDelayed(mRunnable, mtime);
			Log.i("huahua", "按下" + this);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			clickdown = false;
			mListener.onTouchUp(this);
			Log.i("huahua", "弹起" + this);
			mHandler.removeCallbacks(mRunnable);
		}
		// Events still reach the superclass, so ordinary press state and click handling keep
		// working alongside the listener.
		return super.onTouchEvent(event);
	}

	public void setOnLongTouchListener(OnLongTouchListener listener) {
		setOnLongTouchListener(listener, 500);
	}

	public void setOnLongTouchListener(OnLongTouchListener listener, int time) {
		mListener = listener;
		mtime = time;
	}

	public interface OnLongTouchListener {
		public void onTouchDown(LongTouchImageBtn view);

		public void onLongTouch(LongTouchImageBtn view);

		public void onTouchUp(LongTouchImageBtn view);
	}
}
