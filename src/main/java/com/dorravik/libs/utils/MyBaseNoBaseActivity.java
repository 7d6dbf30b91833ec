/*
 * An abstract FragmentActivity base class. It registers with ActivityStack from onCreate to
 * onDestroy and runs the initBeforeOnCreate hook before the framework's onCreate. It manages one
 * modal progress dialog that closes itself with a toast after 30 seconds. It hides the soft
 * keyboard when a tap lands outside the focused EditText, and it finishes on back. Nothing in this
 * class calls initView, initListeners or initValues, so subclasses must call them.
 */
package com.dorravik.libs.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calmetia.heshikeji.xiaogenban.R;

public abstract class MyBaseNoBaseActivity extends FragmentActivity {

    /**
     * Assigned in onCreate and used for the dialog, toast and dp conversion, so it is null before
     * onCreate.
     */
    protected Context context;

    private static final String TAG = MyBaseNoBaseActivity.class.getName();
    private static final boolean D = false;

    /** 手指左边点击起始坐标 */
    private float baseDispatchX = 0;
    /**
     * Set on ACTION_DOWN. dispatchTouchEvent compares it with the release position to decide
     * whether the gesture was a tap.
     */
    private float baseDispatchY = 0;

    /**
     * ProgressBar
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Handler() binds to the looper of the thread that builds the activity. The timeout task
     * therefore runs on that thread and can touch the dialog.
     */
    Handler mProgressBarSuperHandler = new Handler();
    Runnable mProgressBarSuperTask = new Runnable() {
        @Override
        public void run() {
            ToastHelper.getInstance().showToast(context, R.string.progress_bar_timeout);
            cancelProgressBar();
        }
    };

    //初始化view
    protected abstract void initView();

    //初始化监听
    protected abstract void initListeners();

    //初始化数据
    protected abstract void initValues();

    protected void initBeforeOnCreate() {
    }

    /**
     * Safe to call again and again. It always removes any pending timeout, even when no dialog is
     * showing, so a stale timer cannot close a later dialog.
     */
    public void cancelProgressBar() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
        mProgressBarSuperHandler.removeCallbacks(mProgressBarSuperTask);
    }

    /**
     * @see Activity#onTouchEvent(MotionEvent)
     * 任意点击空白区域软键盘消失，Activity均不用考虑
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A release or cancel within 10dp of the down point on both axes counts as a tap. Only a
        // tap can hide the keyboard, and it then takes the normal super dispatch. Downs, moves and
        // drags fall through to the direct window dispatch below.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                baseDispatchX = ev.getX();
                baseDispatchY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                float eventCurrentX = ev.getX();
                float eventCurrentY = ev.getY();
                if (Math.abs(baseDispatchX - eventCurrentX) < DensityUtils.dpToPx(context, 10f)
                        && Math.abs(baseDispatchY - eventCurrentY) < DensityUtils.dpToPx(context, 10f)) {
                    View currentFocus = getCurrentFocus();
                    if (isShouldHideInput(currentFocus, ev)) {
                        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (im != null) {
                            // hideSoftInputFromWindow needs a window token, taken from the focused
                            // view that isShouldHideInput has already confirmed is a non-null
                            // EditText.
                            im.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                        }
                    }
                    return super.dispatchTouchEvent(ev);
                }
                break;
            }
        }

        // Passes the event to the window first, then to onTouchEvent, like
        // Activity.dispatchTouchEvent but without its onUserInteraction call.
        return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }

    /**
     * Determines if the softInput should be hidden
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Only an EditText with focus can trigger hiding. The touch point is tested against the
        // view's rectangle in window coordinates. Example: an EditText at (20,100) sized 300x50
        // counts x strictly between 20 and 320 and y strictly between 100 and 150 as inside, so a
        // touch exactly on an edge hides the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {

                return true;
            }
        }
        return false;
    }

    /**
     * 点击返回键关闭当前页面
     */
    @Override
    public void onBackPressed() {
        Log.i("lihua","base press =======");

        // Back always finishes this activity instead of running the default back handling.
        finish();

    }

    @SuppressWarnings("unchecked")
    protected <T> T getView(int viewIdRid) {
        return (T) findViewById(viewIdRid);
    }

    @SuppressWarnings("unchecked")
    protected <T> T getView(View target, int viewIdRid) {
        return (T) target.findViewById(viewIdRid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        // Registration and the hook come before super.onCreate, so subclass setup in
        // initBeforeOnCreate runs before the framework creates the activity.
        ActivityStack.getInstance().addActivity(this);
        initBeforeOnCreate();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().removeActivity(this);
        // Cancelling here closes the dialog and removes the pending timeout, so the toast cannot
        // fire for a destroyed activity.
        cancelProgressBar();
        super.onDestroy();
    }

    public void showProgressBar(int resId){
        showProgressBar(getResources().getString(resId));
    }

    public void showProgressBar(String value) {
        // Closing any earlier dialog and timer first keeps at most one dialog and one pending
        // timeout.
        cancelProgressBar();

        mProgressDialog = ProgressDialog.show(context,
                null, value, true);
        // The dialog cannot be cancelled, so only cancelProgressBar or the 30-second timeout
        // closes it.
        mProgressDialog.setCancelable(false);

        /**
         * 设置30秒后将自动关闭 showProgressBar()
         */
        mProgressBarSuperHandler.postDelayed(mProgressBarSuperTask, 30*1000);
    }

}
