/*
 * Home fragment that shows the user's avatar, name and role, a Bluetooth state button,
 * role-dependent groups of function buttons, and a list of extra web pages. initValues redraws all
 * of this from AppStateManager, the stored user info and the stored SystemSettingModel. It runs on
 * resume, when the fragment is selected, after a disconnect, and after the permission response
 * arrives. Each initValues call also starts getSpecH5Data, which caches the fetched page list in
 * settings and refills the adapter. onResume also starts getWechatGrpSendEnable, whose stored flag
 * shows or hides the llMain04 area. Most buttons call methods of MainActivity through a cast, so
 * the fragment must be hosted by that activity.
 */
package com.calmetia.heshikeji.xiaogenban.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravik.libs.utils.GlideCircleTransform;
import com.dorravik.libs.utils.JsonUtils;
import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.MyBaseActivity;
import com.dorravik.libs.utils.ToastHelper;
import com.calmetia.heshikeji.xiaogenban.AgentInfoEditActivity;
import com.calmetia.heshikeji.xiaogenban.MainActivity;
import com.calmetia.heshikeji.xiaogenban.R;
import com.calmetia.heshikeji.xiaogenban.SettingActivity;
import com.calmetia.heshikeji.xiaogenban.WechatSpecialHomeActivity;
import com.calmetia.heshikeji.xiaogenban.adapter.MySpecH5ListAdapter;
import com.calmetia.heshikeji.xiaogenban.backgroundscan.BackgroundScanAutoConnected;
import com.calmetia.heshikeji.xiaogenban.http.base.BaseHttpResponse;
import com.calmetia.heshikeji.xiaogenban.http.callback.HttpCommonCallback;
import com.calmetia.heshikeji.xiaogenban.http.response.user.AgentInfoResponseData;
import com.calmetia.heshikeji.xiaogenban.http.service.IUserService;
import com.calmetia.heshikeji.xiaogenban.model.DeviceModel;
import com.calmetia.heshikeji.xiaogenban.model.HttpUserInfoModel;
import com.calmetia.heshikeji.xiaogenban.model.MySpecH5InfoModel;
import com.calmetia.heshikeji.xiaogenban.model.SystemSettingModel;
import com.calmetia.heshikeji.xiaogenban.utils.AppStateManager;
import com.calmetia.heshikeji.xiaogenban.utils.DeviceModelStore;
import com.calmetia.heshikeji.xiaogenban.utils.ServiceFactory;
import com.calmetia.heshikeji.xiaogenban.utils.SystemSettingStore;
import com.calmetia.heshikeji.xiaogenban.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MainDeviceFragment extends BasicControlFragment implements View.OnClickListener {
    private final static String TAG = MainDeviceFragment.class.getSimpleName();

    private static final boolean D = false; // 开发模式日志开关
    private ImageView mivHead;
    private TextView mtvName;
    private TextView mtvUserType;
    private ImageView mivBtState;
    private LinearLayout mllArea0;
    private ImageButton mivMain00;
    private ImageButton mivMain01;
    private ImageButton mivMain02;
    private ImageButton mivMain03;
    private ImageButton mivMain04;
    private LinearLayout mllArea1;
    private ImageButton mivMain10;
    private ImageButton mivMain11;
    private LinearLayout mllArea2;
    private ImageButton mivMain20;
    private ImageView mivSetting;
    private LinearLayout mllMoreUrl;
    private ListView mlvList;
    //设置微信小条跟班布局显示
    private LinearLayout mllMain04;

    /**
     * Seeded in initView from the page list cached in settings, so entries show before the network
     * reply.
     */
    private MySpecH5ListAdapter mSpecH5ListAdapter;

    @Override
    public void onVisibleChanged(boolean shown) {
    }

    @Override
    public void onFragmentSelected(boolean shown) {
        // Redraws only when the fragment becomes selected; being deselected does nothing.
        if(shown) {
            initValues();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning false here and in the two methods below leaves back, key and touch handling to
        // the host.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initListeners() {
        mivBtState.setOnClickListener(this);
        mivHead.setOnClickListener(this);
        mivMain00.setOnClickListener(this);
        mivMain01.setOnClickListener(this);
        mivMain02.setOnClickListener(this);
        mivMain03.setOnClickListener(this);
        mivMain04.setOnClickListener(this);
        mivSetting.setOnClickListener(this);
        mivMain10.setOnClickListener(this);
        mivMain11.setOnClickListener(this);
        mivMain20.setOnClickListener(this);
        // 长按蓝牙图标: 管理已记住的设备(连接、改名、删除)
        mivBtState.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Prefers the model stored for the connected address; if none matches, the first
                // remembered device is used. For example, with no connection and two stored
                // devices, the dialog opens for the first one.
                DeviceModel deviceModel = DeviceModelStore.getDeviceModel(context, AppStateManager.getInstance().getConnectedAddress());
                List<DeviceModel> deviceModels = DeviceModelStore.getDeviceModels(context);
                if (deviceModel == null && !deviceModels.isEmpty()) {
                    deviceModel = deviceModels.get(0);
                }
                if (deviceModel != null) {
                    ((MainActivity) getActivity()).showDeviceManagerDialog(deviceModel);
                }
                // Returning true consumes the long press, so the normal click that toggles the
                // connection does not also fire, even when no device was found.
                return true;
            }
        });

        mlvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item's name becomes the web view title and its url the page to load.
                MySpecH5InfoModel info = (MySpecH5InfoModel) mSpecH5ListAdapter.getItem(position);
                ((MainActivity) getActivity()).showWebView(info.getName(), info.getUrl());
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Every button does nothing until stored user info exists.
        HttpUserInfoModel userInfoModel = UserInfoUtils.getUserInfo(context);
        if(userInfoModel == null) {
            return;
        }

        // A role of -1 is treated as role 0, the same mapping initValues uses.
        int userRole = (userInfoModel.getUserRole() != -1)? userInfoModel.getUserRole() : 0;
        if(userRole == 0) {
        }

        // With Bluetooth off, only the enable dialog is shown; otherwise the button toggles
        // between disconnecting and starting auto-connect.
        if(view == mivBtState) {
            MyBaseActivity myBaseActivity = (MyBaseActivity) getActivity();
            if (myBaseActivity != null) {
                if (!myBaseActivity.isBLEEnabled()) {
                    myBaseActivity.showBLEDialog();
                } else {
                    if (AppStateManager.getInstance().isConnected()) {
                        ToastHelper.getInstance().showToast(context, R.string.bt_user_close_connect);
                        BackgroundScanAutoConnected.getInstance().disconnect();

                        // Redraws the page right after requesting the disconnect.
                        initValues();
                    } else {
                        ToastHelper.getInstance().showToast(context, R.string.bt_start_connect);
                        ((MainActivity)getActivity()).startAutoConnect();
                    }
                }
            }
        } else if(view == mivHead) {
            ((MainActivity)getActivity()).showSelectPhotoDialog();
        } else if(view == mivMain00) {
            // A new device can only be picked while nothing is connected.
            if(AppStateManager.getInstance().isConnected()) {
                // 提示先断开连接设备
                ToastHelper.getInstance().showToast(context, R.string.disconnect_first);
            } else {
                ((MainActivity)getActivity()).showSelectDevicesDialog();
            }
        } else if(view == mivMain01) {
            ((MainActivity)getActivity()).showDeviceManagerPermissionCheck();
        } else if(view == mivMain02) {
            AgentInfoResponseData adInfo = SystemSettingStore.getAgentInfo(context);
            LogUtils.logWarn(TAG, "adInfo: " + JsonUtils.toJson(adInfo));
            ((MainActivity)getActivity()).showWebView("企业动态", "http://www.vendor.example");
        } else if(view == mivMain03) {
            ((MainActivity)getActivity()).showWebView("我的小店", "https://app.vendor.example/app/index.php?i=1&c=entry&eid=7");
        } else if(view == mivMain04) {
            startActivity(new Intent(context, WechatSpecialHomeActivity.class));
        } else if(view == mivSetting) {
            startActivity(new Intent(context, SettingActivity.class));
        } else if(view == mivMain10 || view == mivMain20) {
            ((MainActivity)getActivity()).showDeviceManagerPermissionCheck();
        } else if(view == mivMain11) {
            startActivity(new Intent(context, AgentInfoEditActivity.class));
        }
    }

    /** 生命周期: onResume() */
    @Override
    public void onResume() {
        super.onResume();
        // Redraws from cached state first; the permission reply below saves a new flag and redraws
        // again.
        initValues();

        getWechatGrpSendEnable();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 刷新UI或者数据, 更新View
     */
    @Override
    public void initValues() {
        LogUtils.logDebug(TAG, "initValues");

        // Network callbacks can call this after the fragment has left its activity; getActivity is
        // then null and nothing is drawn.
        if(getActivity() == null) {
            return;
        }

        // The icon follows only the connection state: bt_sel when connected, bt_normal otherwise.
        if(AppStateManager.getInstance().isConnected()) {
            String defaultAddress = AppStateManager.getInstance().getConnectedAddress();
            DeviceModel bandInfo = DeviceModelStore.getDeviceModel(context, defaultAddress);
            String bandName = context.getResources().getString(R.string.unknown_device);
            if(bandInfo != null) {
                bandName = bandInfo.getName();
            }
            mivBtState.setImageResource(R.mipmap.bt_sel);
        } else {
            mivBtState.setImageResource(R.mipmap.bt_normal);
        }

        HttpUserInfoModel userInfoModel = UserInfoUtils.getUserInfo(context);
        // Without stored user info, the avatar, name, role areas and flag area are left untouched
        // and no page-list request starts.
        if(userInfoModel == null) {
            return;
        }

        // Glide loads the head URL into a circle, showing default_header while loading and on
        // error.
        com.bumptech.glide.Glide.with(context)
                .load(UserInfoUtils.getHeadUrl(userInfoModel))
                .placeholder(R.mipmap.default_header)
                .error(R.mipmap.default_header)
                .transform(new GlideCircleTransform(context))
                .crossFade()
                .into(mivHead);

        mtvName.setText(UserInfoUtils.getUserName(userInfoModel));
        // Role 0 or 1 shows area 0 and the Bluetooth button. Role 2 shows area 1, role 3 shows
        // area 2, and both of these stop background scanning and hide the button. Any other value
        // leaves visibility as it was. For example, a stored role of -1 maps to 0, so area 0 is
        // shown.
        int userRole = (userInfoModel.getUserRole() != -1)? userInfoModel.getUserRole() : 0;
        mtvUserType.setText(UserInfoUtils.getUserTypeText(userInfoModel));
        if(userRole == 0) {
            mllArea0.setVisibility(View.VISIBLE);
            mivBtState.setVisibility(View.VISIBLE);

            mllArea1.setVisibility(View.GONE);
            mllArea2.setVisibility(View.GONE);
        } else if(userRole == 1) {
            mllArea0.setVisibility(View.VISIBLE);
            mivBtState.setVisibility(View.VISIBLE);

            mllArea1.setVisibility(View.GONE);
            mllArea2.setVisibility(View.GONE);
        } else if(userRole == 2) {
            mllArea0.setVisibility(View.GONE);
            BackgroundScanAutoConnected.getInstance().stopScan();
            mivBtState.setVisibility(View.GONE);

            mllArea1.setVisibility(View.VISIBLE);
            mllArea2.setVisibility(View.GONE);
        } else if(userRole == 3) {
            mllArea0.setVisibility(View.GONE);
            BackgroundScanAutoConnected.getInstance().stopScan();
            mivBtState.setVisibility(View.GONE);

            mllArea1.setVisibility(View.GONE);
            mllArea2.setVisibility(View.VISIBLE);
        }

        // 按版本决定是否显示更多链接
        if("NorthStar".equals("NorthStar")) {
            mllMoreUrl.setVisibility(View.VISIBLE);
        } else {
            mllMoreUrl.setVisibility(View.GONE);
        }

        //根据本地公众号 群发消息权限配置 是否显示主页面微信小条公众号内容
        SystemSettingModel systemSettingModel = SystemSettingStore.getSystemSetting(context);
        // Uses the flag last saved by getWechatGrpSendEnable, so it reflects the previous server
        // reply until a new one is stored.
        if (systemSettingModel.isBdYanZheng()) {
            mllMain04.setVisibility(View.VISIBLE);
        } else {
            mllMain04.setVisibility(View.GONE);
        }

        // Every redraw starts a new page-list request, so a resume starts two: one directly and
        // one after the permission reply.
        getSpecH5Data();
    }

    /**
     * 发起获取微信小条 群发消息权限
     */
    private void getWechatGrpSendEnable() {
        LogUtils.logInfo(TAG, "getWechatGrpSendEnable()");
        final IUserService userService = ServiceFactory.create(IUserService.class);
        //使用网络请求权限接口
        userService.getBdYanZheng().enqueue(new HttpCommonCallback<BaseHttpResponse<Integer>>(context) {
            /**
             * 获取信息成功
             */
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse<Integer>> call, BaseHttpResponse<Integer> response) {
                Integer isOpen = response.getData();
                LogUtils.logInfo(MainDeviceFragment.TAG, "getWechatGrpSendEnable success, " + JsonUtils.toJson(isOpen));

                //权限值存入本地
                SystemSettingModel systemSettingModel = SystemSettingStore.getSystemSetting(MainDeviceFragment.this.context);
                // The Integer is unboxed for the comparison, so only the value 1 enables the area
                // and any other number hides it.
                systemSettingModel.setBdYanZheng(isOpen == 1 ? true : false);
                // Read, change and write back the whole model so other stored settings are kept.
                SystemSettingStore.saveSystemSetting(MainDeviceFragment.this.context, systemSettingModel);

                //更新主页面微信小条模块
                MainDeviceFragment.this.initValues();
            }
        });
    }

    /**
     * 刷新界面显示
     */
    private void onDataChangedView() {
        initValues();
    }

    /**
     * 网络请求获取自定义H5页面列表, 并缓存到本地设置
     */
    public void getSpecH5Data() {
        LogUtils.logInfo(TAG, "getSpecH5Data start");
        final IUserService userService = ServiceFactory.create(IUserService.class);
        userService.getMySpecH5().enqueue(new HttpCommonCallback<BaseHttpResponse<List<MySpecH5InfoModel>>>(context) {
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse<List<MySpecH5InfoModel>>> call, BaseHttpResponse<List<MySpecH5InfoModel>> response) {
                List<MySpecH5InfoModel> dataList = response.getData();
                LogUtils.logInfo(MainDeviceFragment.TAG, "getSpecH5Data success, " + JsonUtils.toJson(dataList));

                ArrayList<MySpecH5InfoModel> specH5List = new ArrayList<>();
                // The copy is an ArrayList because that is what the settings model stores; the
                // adapter receives the response list itself.
                specH5List.addAll(dataList);

                // Caches the list so the next initView can seed the adapter before any request
                // returns.
                SystemSettingModel systemSettingModel = SystemSettingStore.getSystemSetting(MainDeviceFragment.this.context);
                systemSettingModel.setMySpecH5InfoModels(specH5List);
                SystemSettingStore.saveSystemSetting(MainDeviceFragment.this.context, systemSettingModel);

                // Clearing first makes the fetched list replace the cached seed instead of adding
                // to it.
                MainDeviceFragment.this.mSpecH5ListAdapter.clearAll();
                MainDeviceFragment.this.mSpecH5ListAdapter.addToList(dataList);
            }
        });
    }

    @Override
    protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
        View contentView = View.inflate(context, R.layout.fragment_main_device, null);
        addViewToContainer(contentView);

        mivBtState = getView(R.id.ivBtState);

        mivHead = getView(R.id.ivHead);
        mtvName = getView(R.id.tvName);
        mtvUserType = getView(R.id.tvUserType);
        mllArea0 = getView(R.id.llArea0);
        mivMain00 = getView(R.id.ivMain00);
        mivMain01 = getView(R.id.ivMain01);
        mivMain02 = getView(R.id.ivMain02);
        mivMain03 = getView(R.id.ivMain03);
        mivMain04 = getView(R.id.ivMain04);
        mllMain04 = getView(R.id.llMain04);
        mllArea1 = getView(R.id.llArea1);
        mivMain10 = getView(R.id.ivMain10);
        mivMain11 = getView(R.id.ivMain11);
        mllArea2 = getView(R.id.llArea2);
        mivMain20 = getView(R.id.ivMain20);
        mivSetting = getView(R.id.ivSetting);
        mllMoreUrl = getView(R.id.llMoreUrl);

        mlvList = getView(R.id.lvList);
        SystemSettingModel systemSettingModel = SystemSettingStore.getSystemSetting(context);
        // Uses the page list cached by the last successful getSpecH5Data.
        mSpecH5ListAdapter = new MySpecH5ListAdapter(context, systemSettingModel.getMySpecH5InfoModels());
        mlvList.setAdapter(mSpecH5ListAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the call; handling is left to the base class.
        Log.d(TAG, "onActivityResult, requestCode: " + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
