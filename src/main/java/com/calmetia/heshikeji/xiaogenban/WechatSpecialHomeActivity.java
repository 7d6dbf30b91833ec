/*
 * Serves as the home screen of the group-send feature. It shows the stored tip text and the last
 * chosen message, and whether the app's WechatPressService accessibility service is enabled. It
 * also links to the contact, message and history screens and to the system accessibility settings.
 * onResume re-runs initValues, so the status lines are current after the user returns from any of
 * those screens.
 */
package com.calmetia.heshikeji.xiaogenban;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.libs.utils.MyBaseActivity;
import com.dorravik.libs.utils.ToastHelper;
import com.calmetia.heshikeji.xiaogenban.model.SystemSettingModel;
import com.calmetia.heshikeji.xiaogenban.utils.SystemSettingStore;

/**
 * 微信群发首页: 群发提示, 最后选中的消息, 联系人分组/群发消息/发送记录入口, 无障碍服务状态
 */
public class WechatSpecialHomeActivity extends MyBaseActivity implements View.OnClickListener {
    /** 选择消息和发送记录页面的请求码 */
    public static final int REQUEST_MSG = 100;
    public static final int REQUEST_HISTORY = 101;

    private ImageView iv_back;
    private TextView tv_tips;
    private TextView tv_last_msg;
    private TextView tv_contact;
    private TextView tv_msg;
    private TextView tv_history;
    private TextView tv_service;

    @Override
    protected void initListeners() {
        iv_back.setOnClickListener(this);
        tv_contact.setOnClickListener(this);
        tv_msg.setOnClickListener(this);
        tv_history.setOnClickListener(this);
        tv_service.setOnClickListener(this);
    }

    @Override
    protected void initValues() {
        // The setting is read from the store on every call, so values saved elsewhere show when
        // this screen comes back.
        SystemSettingModel setting = SystemSettingStore.getSystemSetting(context);
        tv_tips.setText(setting.getWechatTips());
        String lastMsg = setting.getWechatSpecialLastMsg();
        // A null last message shows 未选择; any other value, even an empty one, is shown as it is.
        tv_last_msg.setText("群发消息: " + (lastMsg == null ? "未选择" : lastMsg));
        tv_service.setText("无障碍服务: " + (isServiceEnabled() ? "已开启" : "未开启"));
    }

    @Override
    protected void initView() {
        addViewToContainer(View.inflate(context, R.layout.activity_wechat_special_home, null));
        iv_back = (ImageView) getView(R.id.iv_back);
        tv_tips = (TextView) getView(R.id.tv_tips);
        tv_last_msg = (TextView) getView(R.id.tv_last_msg);
        tv_contact = (TextView) getView(R.id.tv_contact);
        tv_msg = (TextView) getView(R.id.tv_msg);
        tv_history = (TextView) getView(R.id.tv_history);
        tv_service = (TextView) getView(R.id.tv_service);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the texts each time the screen returns to the front, because the service may
        // have been switched on in system settings in the meantime.
        initValues();
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            finish();
        } else if (v == tv_contact) {
            startActivity(new Intent(context, WechatSpecialContactListActivity.class));
        } else if (v == tv_msg) {
            startActivityForResult(new Intent(context, WechatSpecialMsgListActivity.class), REQUEST_MSG);
        } else if (v == tv_history) {
            startActivityForResult(new Intent(context, WechatSpecialHistoryListActivity.class), REQUEST_HISTORY);
        } else if (v == tv_service) {
            try {
                // Opens the system accessibility settings; if starting it throws, the exception is
                // caught and a toast naming the app is shown instead.
                startActivity(new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS));
            } catch (Exception e) {
                ToastHelper.getInstance().showToast(context, String.format(getString(R.string.turn_on_error_toast), getString(R.string.app_name)));
            }
        }
    }

    private boolean isServiceEnabled() {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Only enabled services with generic feedback are checked, and the id must match exactly:
        // for package p that is p/.services.WechatPressService.
        for (AccessibilityServiceInfo info : manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC)) {
            if (info.getId().equals(getPackageName() + "/.services.WechatPressService")) {
                return true;
            }
        }
        return false;
    }
}
