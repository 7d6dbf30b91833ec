/*
 * Shows one web page inside a ViewPager, built from the URL and title passed in the launching
 * Intent. initView reads EXTRA_URL and EXTRA_TITLE, then initViewPage wraps them in an
 * HttpMainBottomModel, stores it as JSON in the arguments of a MainSubViewFragment and installs a
 * one-page adapter. mFragmentList is the shared state: back presses, page selection and initValues
 * all index or walk it and cast each entry to BasicControlFragment, so initViewPage must have
 * filled it before any of them runs. Sharing hands the title, image and URL of a
 * WebViewShareInfoModel to MyShareSdk.
 */
package com.calmetia.heshikeji.xiaogenban;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.dorravik.libs.utils.MyBaseActivity;
import com.dorravik.libs.utils.MyFragmentPagerAdapter;
import com.dorravik.libs.utils.JsonUtils;
import com.dorravik.libs.utils.LogUtils;
import com.calmetia.heshikeji.xiaogenban.ShareSdk.MyShareSdk;
import com.calmetia.heshikeji.xiaogenban.fragment.BasicControlFragment;
import com.calmetia.heshikeji.xiaogenban.fragment.MainSubViewFragment;
import com.calmetia.heshikeji.xiaogenban.model.HttpMainBottomModel;
import com.calmetia.heshikeji.xiaogenban.model.WebViewShareInfoModel;
import com.calmetia.heshikeji.xiaogenban.utils.SystemSettingStore;

import java.util.ArrayList;

public class WebviewNewActivity extends MyBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private static final boolean D = true;

    private static final String TAG = WebviewNewActivity.class.getSimpleName();

    public static final String EXTRA_TITLE = "EXTRA_TITLE";

    public static final String EXTRA_URL = "EXTRA_URL";

    private ViewPager mvpMain;

    private String mTitle;
    private String mUrl;

    private ArrayList<Fragment> mFragmentList;
    /**
     * handleMessage only reads msg.what; no message type changes any state here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int msgType = msg.what;
        }
    };

    /**
     * Posts a Message to mHandler, where -1 for arg1 or arg2 and null for obj mean "leave that
     * field unset", so -1 cannot be sent as a real argument. Example: SendMessage(3, null, -1, 5)
     * sends what=3 and arg2=5, and arg1 keeps the default from Message.obtain().
     */
    private void SendMessage(int msgFlag, Object obj, int arg1, int arg2) {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = msgFlag;
            if (arg1 != -1) {
                msg.arg1 = arg1;
            }
            if (arg2 != -1) {
                msg.arg2 = arg2;
            }
            if (obj != null) {
                msg.obj = obj;
            }
            mHandler.sendMessage(msg);

        } else {
            Log.e(TAG, "handler is null, can't send message");
        }
    }

    private void changeFragment(int index) {
        mvpMain.setCurrentItem(index);
    }

    /**
     * The fragment gets its page model as JSON under EXTRA_MODEL, plus the fixed type "Header"
     * under EXTRA_TYPE.
     */
    private MainSubViewFragment generateWebViewFragment(HttpMainBottomModel model) {
        MainSubViewFragment fragment = new MainSubViewFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_MODEL", JsonUtils.toJson(model));
        args.putString("EXTRA_TYPE", "Header");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds exactly one page from mTitle and mUrl, so index 0 is the only valid page. If the
     * Intent had no extras, both values are null and are passed into the model unchanged.
     */
    private void initViewPage() {
        SystemSettingStore.getInstance(context).getHttpMainBottomModels();
        ArrayList<HttpMainBottomModel> list = new ArrayList<HttpMainBottomModel>();
        ArrayList<MainSubViewFragment> fragmentList = new ArrayList<MainSubViewFragment>();
        HttpMainBottomModel model = new HttpMainBottomModel();
        model.setName(mTitle);
        model.setUrl(mUrl);
        list.add(model);
        fragmentList.add(generateWebViewFragment(list.get(0)));
        mFragmentList = new ArrayList<Fragment>();
        mFragmentList.add(fragmentList.get(0));

        mvpMain.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList));
        mvpMain.setOnPageChangeListener(new mOnPageChangeListener());
        // With a single page, a limit of 4 keeps every page alive. It only matters if more
        // fragments are added to mFragmentList.
        mvpMain.setOffscreenPageLimit(4);
        changeFragment(0);
    }

    /**
     * Each entry must be a BasicControlFragment, or the cast throws ClassCastException before
     * initValues is reached.
     */
    private void notifyDataChangeToChild() {
        Log.i(TAG, "notifyDataChangeToChild");
        for(int i = 0; i < mFragmentList.size(); i ++) {
            BasicControlFragment fragment = (BasicControlFragment)(mFragmentList.get(i));
            fragment.initValues();
        }
    }

    private void onDataChangedView() {
        initValues();
    }

    @Override
    protected void initListeners() {
    }

    /**
     * Forwards the activity's refresh to every page. mFragmentList is non-null only after
     * initViewPage has run.
     */
    @Override
    public void initValues() {
        LogUtils.logDebug(TAG, "initValues");
        notifyDataChangeToChild();
    }

    @Override
    protected void initView() {
        addViewToContainer(View.inflate(context, R.layout.activity_webview_new, null));

        // Extras may be absent, in which case mUrl and mTitle stay null and are still logged and
        // used for the page.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mUrl = bundle.getString(EXTRA_URL);
            mTitle = bundle.getString(EXTRA_TITLE);
        }
        LogUtils.logInfo(TAG, "mUrl: " + mUrl + ", mTitle: " + mTitle);

        // mvpMain must be assigned before initViewPage, because that method sets its adapter and
        // listener.
        this.mvpMain = (ViewPager) this.findViewById(R.id.vpMain);
        initViewPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logDebug(TAG, "onActivityResult, requestCode: " + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The visible page handles back first: if its onBackPressed returns true the activity
        // stays open, otherwise the default behaviour runs.
        BasicControlFragment fragment = (BasicControlFragment) mFragmentList.get(mvpMain.getCurrentItem());
        if (fragment != null && fragment.onBackPressed())
            return;
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(RadioGroup groupView, int checkedId) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebug(TAG, "onCreate");

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            // Build.VERSION.SDK holds the API level as a string. Any parse failure is swallowed,
            // so onCreate goes on without the hardware-acceleration flag. Example: "11" parses to
            // 11, which equals HONEYCOMB, so the flag is set.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug(TAG, "onDestroy()");
    }

    @Override
    public void onResume() {
        LogUtils.logDebug(TAG, "onResume");
        super.onResume();
    }

    /**
     * infoModel must be non-null; its title, image URL and page URL fill the share dialog shown on
     * this context.
     */
    @Override
    public void shareWebviewImage(WebViewShareInfoModel infoModel) {
        MyShareSdk sdk = new MyShareSdk();
        sdk.setTitle(infoModel.getTitle());
        sdk.setImageUrl(infoModel.getImg());
        sdk.setUrl(infoModel.getUrl());
        sdk.show(context);
    }

    private class mOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Tells every page whether it is now selected, comparing fragments by reference. With the
         * single page, position 0 gives it true.
         */
        @Override
        public void onPageSelected(int position) {
            Fragment selectedFragment = mFragmentList.get(position);
            for (int i = 0; i < mFragmentList.size(); i++) {
                BasicControlFragment basicFragment = (BasicControlFragment) mFragmentList.get(i);
                basicFragment.onFragmentSelected(basicFragment == selectedFragment);
            }
        }
    }
}
