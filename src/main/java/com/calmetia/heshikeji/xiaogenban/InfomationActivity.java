/*
 * Shows a full-screen information screen that starts a looping sound and vibration, then pages
 * through car and company details held in the stored system settings. On creation it plays the
 * show-info alarm, which a delayed task stops after two seconds. It then reads an optional JSON
 * extra describing a WeChat-click service event and either prompts the user to turn on or restart
 * the accessibility service or reports its state. The view pager gets one fragment per car and per
 * company, with the user's own car and company placed first in their groups. The accessibility
 * check, the settings launcher and the alarm methods share the media player, vibrator and timeout
 * handler held in fields.
 */
package com.calmetia.heshikeji.xiaogenban;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;

import com.dorravik.libs.listener.DialogClickListener;
import com.dorravik.libs.utils.MyBaseActivity;
import com.dorravik.libs.utils.MyFragmentPagerAdapter;
import com.dorravik.libs.utils.DialogUtils;
import com.dorravik.libs.utils.JsonUtils;
import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.ToastHelper;
import com.calmetia.heshikeji.xiaogenban.fragment.InfoCarFragment;
import com.calmetia.heshikeji.xiaogenban.fragment.InfoCompanyFragment;
import com.calmetia.heshikeji.xiaogenban.http.base.BaseHttpResponse;
import com.calmetia.heshikeji.xiaogenban.http.callback.HttpCommonCallback;
import com.calmetia.heshikeji.xiaogenban.http.request.user.SetWexinPressRequest;
import com.calmetia.heshikeji.xiaogenban.http.service.IUserService;
import com.calmetia.heshikeji.xiaogenban.model.HttpCarInfoModel;
import com.calmetia.heshikeji.xiaogenban.model.HttpCompanyInfoModel;
import com.calmetia.heshikeji.xiaogenban.model.SystemSettingModel;
import com.calmetia.heshikeji.xiaogenban.model.WechatWorkErrorModel;
import com.calmetia.heshikeji.xiaogenban.utils.ServiceFactory;
import com.calmetia.heshikeji.xiaogenban.utils.SystemSettingStore;
import com.calmetia.heshikeji.xiaogenban.utils.UserInfoUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class InfomationActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * Gates the extra Log.e output in playAlarm and stopAlarm.
     */
    private static final boolean DEBUG = true;
    private static final String TAG = InfomationActivity.class.getName();
    /**
     * Intent extra keys other screens use to start this activity; only EXTRA_WECHAT_INFO is read
     * here.
     */
    public static final String EXTRA_REQUEST = "EXTRA_REQUEST";
    public static final String EXTRA_WECHAT_INFO = "EXTRA_WECHAT_INFO";

    private MediaPlayer mMediaPlayer;
    private Vibrator mVibrator;
    private AlertDialog mAlertDialog;
    /**
     * Set by playAlarm and cleared by stopAlarm.
     */
    private boolean isInAlarm = false;

    private ViewPager vpMain;
    private ArrayList<Fragment> mFragmentList;
    private ImageView ivIndicatorFirst;
    private ImageView ivIndicatorSecond;
    /**
     * Parsed from the EXTRA_WECHAT_INFO extra; stays null when there are no extras or nothing is
     * parsed, and then no service dialog is shown.
     */
    private WechatWorkErrorModel mWechatWorkErrorModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The vibrator must be fetched before playAlarm, which calls vibrate on it straight away.
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        playAlarm();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String wechatInfo = bundle.getString(EXTRA_WECHAT_INFO);
            mWechatWorkErrorModel = JsonUtils.fromJson(wechatInfo, WechatWorkErrorModel.class);
        }
        if (mWechatWorkErrorModel != null) {
            LogUtils.logWarn(TAG, "WechatWorkErrorModel: " + JsonUtils.toJson(mWechatWorkErrorModel));
            // A non-error event goes through the normal enable check, while an error event always
            // asks the user to restart the service by hand.
            if (!mWechatWorkErrorModel.isErrorWork()) {
                checkAndEnableService(mWechatWorkErrorModel.getInfo());
            } else {
                DialogUtils.showConfirmDialog(context, mWechatWorkErrorModel.getInfo() + "\n请手动重启服务", new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        // Passing true only changes the toast text to the restart wording before
                        // the settings screen opens.
                        openAccessibility(true);
                    }
                }, null, false);
            }
        }
    }

    @Override
    protected void initView() {

        // The inflated layout is added to the container supplied by the base activity, so the
        // finds below search that layout.
        addViewToContainer(View.inflate(context, R.layout.activity_infomation, null));
        ivIndicatorFirst = (ImageView) findViewById(R.id.ivIndicatorFirst);
        // The two indicator dots also act as shortcuts that jump to the first and second pages.
        ivIndicatorFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeFragment(0);
            }
        });

        ivIndicatorSecond = (ImageView) findViewById(R.id.ivIndicatorSecond);
        ivIndicatorSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeFragment(1);
            }
        });

        vpMain = (ViewPager) findViewById(R.id.vpMain);
        // Needs vpMain and both indicators assigned first, because the pager listener and
        // changeFragment use them.
        initViewPage();
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Runs the (currently empty) value setup again each time the screen returns to the
        // foreground.
        initValues();
    }

    public void playAlarm() {
        // Uses the show-info clip and a two-second timeout.
        playAlarm(ALARM_TYPE_SHOW_INFO, ALARM_TIME_LONG);
    }

    /**
     * Keeps the two indicator images in step with the selected page.
     */
    private class mOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    ivIndicatorFirst.setImageResource(R.mipmap.page_indicator_focused);
                    ivIndicatorSecond.setImageResource(R.mipmap.page_indicator);
                    break;

                case 1:
                    ivIndicatorFirst.setImageResource(R.mipmap.page_indicator);
                    ivIndicatorSecond.setImageResource(R.mipmap.page_indicator_focused);
                    break;

                // Only two indicators exist, so from the third page on the images keep showing the
                // second page as focused.
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private void initViewPage() {
        mFragmentList = new ArrayList<>();
        SystemSettingModel systemSettingModel = SystemSettingStore.getSystemSetting(context);

        List<HttpCarInfoModel> httpCarInfos = systemSettingModel.getCarInfos();
        // With no car list in the settings no car page is added, even when the user has a car of
        // their own.
        if (httpCarInfos != null) {
            HttpCarInfoModel httpCarInfoModel = UserInfoUtils.getCarInfo(context);
            if (httpCarInfoModel != null) {
                mFragmentList.add(generateCarFragment(httpCarInfoModel));
            }

            // Skips the entry whose id matches the user's car, which is already first. For
            // example, ids 5, 7, 9 with the user's car 7 give pages 7, 5, 9.
            for (HttpCarInfoModel model : httpCarInfos) {
                if ((httpCarInfoModel != null) && (model.getId() == httpCarInfoModel.getId())) {
                    continue;
                }
                // Pages are ordered with cars first and companies after them, so the indicators
                // refer to the first two pages of that combined list.
                mFragmentList.add(generateCarFragment(model));
            }
        }

        List<HttpCompanyInfoModel> httpCompanyInfoModels = systemSettingModel.getCompanyInfos();
        if (httpCompanyInfoModels != null) {
            HttpCompanyInfoModel httpCompanyInfoModel = UserInfoUtils.getCompanyInfo(context);
            if (httpCompanyInfoModel != null) {
                mFragmentList.add(generateCompanyFragment(httpCompanyInfoModel));
            }
            for (HttpCompanyInfoModel model : httpCompanyInfoModels) {
                // Same de-duplication by id as for cars, so the user's company appears once at the
                // head of the company pages.
                if ((httpCompanyInfoModel != null) && (model.getId() == httpCompanyInfoModel.getId())) {
                    continue;
                }
                mFragmentList.add(generateCompanyFragment(model));
            }
        }

        MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
                mFragmentList);

        vpMain.setAdapter(myFragmentPagerAdapter);
        vpMain.setOnPageChangeListener(new mOnPageChangeListener());
        // Selects page 0 so the first indicator starts focused when there is at least one page.
        changeFragment(0);
    }

    private InfoCarFragment generateCarFragment(HttpCarInfoModel httpCarInfoModel) {
        InfoCarFragment fragment = new InfoCarFragment();
        Bundle bundle = new Bundle();
        // The model travels to the fragment as a JSON string under the key EXTRAS_DATE, which the
        // fragment has to read back with the same key.
        bundle.putString("EXTRAS_DATE", JsonUtils.toJson(httpCarInfoModel));
        fragment.setArguments(bundle);
        return fragment;
    }

    private InfoCompanyFragment generateCompanyFragment(HttpCompanyInfoModel httpCompanyInfoModel) {
        InfoCompanyFragment fragment = new InfoCompanyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRAS_DATE", JsonUtils.toJson(httpCompanyInfoModel));
        fragment.setArguments(bundle);
        return fragment;
    }

    private void changeFragment(int index) {
        vpMain.setCurrentItem(index);
    }

    /**
     * Does nothing unless the user has the WeChat-click option switched on.
     */
    private void checkAndEnableService(String info) { // 检查并提示开启服务
        if (UserInfoUtils.isWechatPress(context)) {
            // SDK_INT greater than M means API 24 and newer. Older releases are told the feature
            // is unsupported instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (!isServiceEnabled()) {
                    DialogUtils.showConfirmDialog(context, info + "\n" + String.format(getString(R.string.turn_on_dialog), getString(R.string.app_name)), new DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog, View v) {
                            openAccessibility(false);
                        }
                    }, null, false);
                } else {
                    // With the service already running, the event text is just shown as a toast.
                    ToastHelper.getInstance().showToast(context, info);
                }
            } else {
                DialogUtils.showConfirmDialog(context, "Android版本低于Android7.0，暂不支持<微信点击>功能，请关闭", new DialogClickListener() {

                    @Override
                    public void onClick(Dialog dialog, View v) {
                        // Confirming the older-version dialog switches the option off on the
                        // server by sending 0.
                        SetWexinPressRequest request = new SetWexinPressRequest();
                        request.setIsWechatPress(0);
                        ServiceFactory.create(IUserService.class)
                                .setWexinPress(request)
                                .enqueue(new HttpCommonCallback<BaseHttpResponse<String>>(InfomationActivity.this.context) {

                                    @Override
                                    protected void doSuccessResponse(Call<BaseHttpResponse<String>> call, BaseHttpResponse<String> response) {
                                        final String data = response.getData();
                                        Log.i(TAG, "mcbWechatClick onCheckedChanged: " + data);
                                        LogUtils.logInfo(TAG, "Login success, " + JsonUtils.toJson(data));
                                        // The local flag is cleared only after the server reports
                                        // success, so a failed request leaves the option on and
                                        // the dialog will appear again.
                                        UserInfoUtils.setWechatPress(InfomationActivity.this.context, false);
                                        InfomationActivity.this.initValues();
                                    }
                                });
                    }
                }, null, false);
            }
        }
    }

    private boolean isServiceEnabled() { // 服务是否已开启
        // Lists only services that give generic feedback and checks them one by one.
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> accessibilityServices =
                accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC);
        for (AccessibilityServiceInfo info : accessibilityServices) {
            LogUtils.logInfo(TAG, "isServiceEnabled, info: " + info.getId());
            // Matches this app's service by its component id, which is the package name followed
            // by the relative class name.
            if (info.getId().equals(context.getPackageName() + "/.services.WechatPressService")) {
                LogUtils.logInfo(TAG, "isServiceEnabled, true");
                return true;
            }
        }
        LogUtils.logWarn(TAG, "isServiceEnabled, false");
        return false;
    }

    /**
     * Used by the confirm dialogs above; it can also be called from outside this class.
     */
    public void openAccessibility(boolean isReStart) { // 打开系统设置辅助功能页面
        LogUtils.logWarn(TAG, "openAccessibility");
        try {
            if (isReStart) {
                ToastHelper.getInstance().showToast(context, String.format(getString(R.string.turn_on_toast), getString(R.string.app_name)) + "重启服务");
            } else {
                // The toast suffix depends on whether the service is running now, so it tells the
                // user to close or to open it.
                ToastHelper.getInstance().showToast(context, String.format(getString(R.string.turn_on_toast),
                        getString(R.string.app_name)) + (isServiceEnabled() ? getString(R.string.turn_on_toast_close) : getString(R.string.turn_on_toast_open)));
            }
            // A failure to start the system accessibility settings screen is caught below and
            // reported with an error toast instead of crashing.
            startActivity(new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS));
        } catch (Exception e) {
            ToastHelper.getInstance().showToast(context, String.format(getString(R.string.turn_on_error_toast), getString(R.string.app_name)));
            e.printStackTrace();
        }
    }

    /**
     * Alarm types passed to playAlarm; type 2 selects the show_info clip. Timeouts are in seconds.
     */
    private final static int ALARM_TYPE_SHOW_INFO = 2;
    private final static int ALARM_TIME_LONG = 2;

    private void playAlarm(int type, int alarmTime) { // 播放提示声音
        if (DEBUG) {
            Log.e(TAG, "playAlarm, type: " + type + ", alarmTime: " + alarmTime);
        }
        // Any earlier player is stopped and released before a new one is made, so two sounds never
        // overlap.
        isInAlarm = true;
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            mMediaPlayer.setLooping(false);
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = new MediaPlayer();
        }

        try {
            String soundPath = "";
            if (!TextUtils.isEmpty(soundPath)) {
                mMediaPlayer.setDataSource(soundPath);
                if (DEBUG) {
                    Log.e(TAG, "load music, path: " + soundPath);
                }
            } else {
                String alarmName = "alarm";
                switch (type) {
                    case ALARM_TYPE_DEFAULT:
                        alarmName = "alarm";
                        break;

                    case ALARM_TYPE_SEND_MESSAGE:
                        alarmName = "message_send";
                        break;

                    case ALARM_TYPE_SHOW_INFO:
                        alarmName = "show_info";
                        break;

                    default:
                        alarmName = "alarm";
                        break;
                }

                // The clip is an asset named after the type. For example, type 2 opens
                // show_info.mp3, and an unknown type falls back to alarm.mp3.
                AssetFileDescriptor soundFile = context.getAssets().openFd(alarmName + ".mp3");
                Log.d(TAG, "load music, uri: " + soundFile.getFileDescriptor());
                // The asset's offset and length are passed so the player reads only that entry
                // from the packed asset file.
                mMediaPlayer.setDataSource(soundFile.getFileDescriptor(), soundFile.getStartOffset(), soundFile.getLength());
            }
            mMediaPlayer.prepare();
            // The sound loops until stopAlarm or the timeout ends it.
            mMediaPlayer.setLooping(true);
            mMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A repeat index of 0 loops the pattern from the start, alternating 200 ms off and 200 ms
        // on until cancelled.
        mVibrator.vibrate(new long[]{200, 200, 200, 200, 200}, 0);
        // Removing the pending timeout first keeps a single one queued, so each call restarts the
        // window. With alarmTime 2 the stop comes 2000 ms later.
        mAlarmSuperHandler.removeCallbacks(mAlarmSuperTask);
        mAlarmSuperHandler.postDelayed(mAlarmSuperTask, alarmTime * 1000);
    }

    /**
     * Called by the timeout task, and it is public so it can also be called from elsewhere. It is
     * safe to call again because each resource is checked or reset.
     */
    public void stopAlarm() {                   // 停止提示音，震动
        if (DEBUG) {
            Log.e(TAG, "stopAlarm");
        }
        isInAlarm = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(false);
            mMediaPlayer.stop();
            // The player is released and dropped so the next playAlarm builds a fresh one.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mVibrator != null) {
            mVibrator.cancel();
        }
        // Dismisses a dialog kept in mAlertDialog if it is showing and clears the field.
        if (mAlertDialog != null) {
            if (mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
            mAlertDialog = null;
        }

        // Cancels any pending timeout so a later stop does not run after a manual stop.
        mAlarmSuperHandler.removeCallbacks(mAlarmSuperTask);
    }

    private final static int ALARM_TYPE_DEFAULT = 0;
    private final static int ALARM_TYPE_SEND_MESSAGE = 1;

    /**
     * Created with the activity, so the timeout runs on the main thread that the player and views
     * use.
     */
    Handler mAlarmSuperHandler = new Handler();
    Runnable mAlarmSuperTask = new Runnable() {

        @Override
        public void run() {
            Log.w(TAG, "Wait Alarm Timeout");
            // Ends the sound, the vibration and any kept dialog once the alarm time passes.
            stopAlarm();
        }
    };
}
