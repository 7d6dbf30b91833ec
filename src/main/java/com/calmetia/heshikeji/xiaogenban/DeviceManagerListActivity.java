/*
 * Lists the devices bound to the logged-in supervisor in a pull-to-refresh list, and sends a tap
 * on a device either to its user's location history or to a top-up page. initValues posts an
 * automatic refresh. The refresh listener resets mPageCnt and calls getDeviceList, whose success
 * callback clears the adapter, refills it and shows or hides the empty placeholder. A tap compares
 * the device's location-authorisation end time with now: if it is still ahead,
 * LocationHistoryNewActivity opens; otherwise a dialog offers a top-up in a web view. A RESULT_OK
 * return for EXTRA_DATA_DEVICE_MANAGER triggers another refresh.
 */
package com.calmetia.heshikeji.xiaogenban;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorravik.libs.listener.DialogClickListener;
import com.dorravik.libs.utils.DialogUtils;
import com.dorravik.libs.utils.JsonUtils;
import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.MyBaseActivity;
import com.dorravik.libs.utils.ToastHelper;
import com.dorravik.libs.view.PullRefresh.PullToRefreshLayout;
import com.dorravik.libs.view.PullRefresh.PullableListView;
import com.calmetia.heshikeji.xiaogenban.adapter.DeviceManagerGroupListAdapter;
import com.calmetia.heshikeji.xiaogenban.http.base.BaseHttpResponse;
import com.calmetia.heshikeji.xiaogenban.http.callback.HttpCommonCallback;
import com.calmetia.heshikeji.xiaogenban.http.response.user.DeviceModelResponseData;
import com.calmetia.heshikeji.xiaogenban.http.service.IUserService;
import com.calmetia.heshikeji.xiaogenban.model.HttpUserInfoModel;
import com.calmetia.heshikeji.xiaogenban.utils.DateUtils;
import com.calmetia.heshikeji.xiaogenban.utils.ServiceFactory;
import com.calmetia.heshikeji.xiaogenban.utils.UserInfoUtils;

import java.util.Date;
import java.util.List;

import retrofit2.Call;

/**
 * 主管设备列表：添加按钮打开添加设备页（输入或扫码，校验后绑定到主管名下）
 */
public class DeviceManagerListActivity extends MyBaseActivity implements View.OnClickListener {
    private static final String TAG = DeviceManagerListActivity.class.getSimpleName();
    /**
     * Gates the log line in onActivityResult.
     */
    private static final boolean DEBUG = true;

    /**
     * Request code passed both to the add-device screen and to showWebViewWithBack;
     * onActivityResult refreshes only when it sees this code together with RESULT_OK.
     */
    public static final int EXTRA_DATA_DEVICE_MANAGER = 100;
    private PullableListView mlvList;
    private PullToRefreshLayout mrefreshableView;
    private LinearLayout mllEmpty;
    private DeviceManagerGroupListAdapter adapter;
    /**
     * Page index. Every refresh sets it to 0, and while it is 0 the success callback clears the
     * adapter before adding, so each response replaces the rows instead of adding to them.
     */
    int mPageCnt;

    private ImageView mivBack;
    private ImageView mivAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        View view = View.inflate(context, R.layout.activity_device_manager_list, null);
        addViewToContainer(view);

        mivBack = getView(R.id.ivBack);
        mlvList = getView(R.id.lvList);
        mrefreshableView = getView(R.id.refreshableView);
        mllEmpty = getView(R.id.llEmpty);
        mivAdd = getView(R.id.ivAdd);
    }

    @Override
    protected void initListeners() {
        mivBack.setOnClickListener(this);
        mivAdd.setOnClickListener(this);

        mrefreshableView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // With the index back at 0, the callback drops the old rows before adding the new
                // ones.
                mPageCnt = 0;
                getDeviceList();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The list comes whole (its request has no page), so a pull-up reloads it as a
                // pull-down does instead of appending a second copy.
                onRefresh(pullToRefreshLayout);
            }
        });
        mlvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A device whose getDeviceCurrentAuth is null has no user, so the else branch only
                // shows a toast.
                DeviceModelResponseData model = (DeviceModelResponseData) adapter.getItem(position);
                if (model.getDeviceCurrentAuth() != null) {
                    // Only the device's own manager can act: if the manager is null or the ids
                    // differ, the tap does nothing.
                    HttpUserInfoModel userInfoModel = model.getDeviceManager();

                    // 当前登录用户是主管
                    if (userInfoModel != null && userInfoModel.getId() == UserInfoUtils.getUserId(context)) {

                        Date now = new Date();

                        // The end time comes from getZgtime().getAuthLocationTim(), parsed by
                        // DateUtils.toDate. The comparison is strict: an end one day ahead opens
                        // the history, while an end equal to now or a minute past opens the top-up
                        // dialog.
                        Date authLocationEnd = DateUtils.toDate(model.getZgtime().getAuthLocationTim());

                        // 鉴权时间超过当前时间
                        if (authLocationEnd.getTime() > now.getTime()) {
                            // The device's current user is passed here, not the device itself.
                            showGeoHistoryActivity(model.getDeviceCurrentAuth());
                        } else {
                            showChargeDialog(model);
                        }
                    }
                } else {
                    ToastHelper.getInstance().showToast(context, "设备当前无使用人");
                }
            }
        });
    }

    @Override
    protected void initValues() {
        // Starts with no data (a null list); rows arrive later through addToList in getDeviceList.
        adapter = new DeviceManagerGroupListAdapter(context, null);
        mlvList.setAdapter(adapter);

        // 默认显示空列表提示
        mllEmpty.setVisibility(View.VISIBLE);

        // 联网请求数据
        mrefreshableView.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the view's queue, so the automatic refresh starts only once the layout
                // is attached.
                mrefreshableView.autoRefresh();
            }
        });
    }

    /**
     * Confirm opens the top-up page for this device; the cancel listener does nothing further.
     */
    private void showChargeDialog(final DeviceModelResponseData deviceModel) {
        DialogUtils.showConfirmDialog(context, "设备定位使用期限已到，请及时充值", new DialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View v) {
                chargeDevice(deviceModel);
            }
        }, new DialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View v) {

            }
        }, true);
    }

    /**
     * Hands the whole device model to ChangeDeviceActivity as JSON under EXTRA_REQUEST.
     */
    public void changDevice(DeviceModelResponseData model) {
        Intent intent = new Intent(context, ChangeDeviceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_REQUEST", JsonUtils.toJson(model));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void chargeDevice(DeviceModelResponseData model) {
        // The URL joins server_url, the device id and the logged-in user id; for example, device 7
        // and user 12 give a path ending in wode_shebei/sid/7/id/12.
        showWebViewWithBack("充值", getString(R.string.server_url) + "portal/index/wode_shebei/sid/" + model.getId() + "/id/" + UserInfoUtils.getUserId(context), EXTRA_DATA_DEVICE_MANAGER);
    }

    /**
     * 关闭弹出
     */
    @Override
    public void closeOtherLoadingDialog() {
        // Ends the pull header in its FAIL state so it does not keep spinning; the success path in
        // getDeviceList reports SUCCEED instead.
        mrefreshableView.refreshFinish(PullToRefreshLayout.FAIL);
    }

    /**
     * 获取主管绑定设备列表
     */
    private void getDeviceList() {
        // The progress dialog is cancelled in the success callback.
        showProgressBar(R.string.progress_doing);
        // The request carries no page or filter, so the server's whole list comes back. Only the
        // success path is handled here; other outcomes are left to HttpCommonCallback.
        ServiceFactory.create(IUserService.class).deviceGetListUserManager().enqueue(new HttpCommonCallback<BaseHttpResponse<List<DeviceModelResponseData>>>(context) {
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse<List<DeviceModelResponseData>>> call, BaseHttpResponse<List<DeviceModelResponseData>> response) {
                List<DeviceModelResponseData> list = response.getData();
                cancelProgressBar();

                // The header closes before the rows are rebuilt.
                mrefreshableView.refreshFinish(PullToRefreshLayout.SUCCEED);
                if (mPageCnt == 0 && adapter != null) {
                    adapter.clearAll();
                }

                // 不足一页时禁止上拉加载
                boolean isLastPage = true;
                if (list != null && !list.isEmpty()) {
                    adapter.addToList(list);
                    // Ten or more rows keep pull-up enabled, and fewer disable it. For example, 4
                    // rows leave isLastPage true; with 12 rows, pull-up stays on and only reloads
                    // the same list, as onLoadMore does.
                    if (list.size() >= 10) {
                        isLastPage = false;
                    }
                } else {
                    // Even with no rows the adapter is notified, so rows cleared above disappear
                    // from the screen.
                    adapter.notifyDataSetChanged();
                }

                mlvList.setForceDiablePullUp(isLastPage);

                // The placeholder follows the adapter's total count, not the size of this one
                // response.
                if (adapter.getCount() > 0) {
                    mllEmpty.setVisibility(View.GONE);
                } else {
                    mllEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mivBack) {
            finish();
        } else if (v == mivAdd) {
            // 添加设备：输入地址或扫码，绑定到主管名下
            startActivityForResult(new Intent(context, DeviceManagerAddActivity.class), EXTRA_DATA_DEVICE_MANAGER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (DEBUG)
            Log.i(TAG, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode);
        // 添加设备或充值返回后刷新列表
        if (requestCode == EXTRA_DATA_DEVICE_MANAGER && resultCode == RESULT_OK) {
            mrefreshableView.autoRefresh();
        }
    }

    /**
     * Does nothing when the device has no current user; otherwise sends that user as JSON under
     * EXTRA_REQUEST.
     */
    public void showGeoHistoryActivity(HttpUserInfoModel userInfoModel) {
        LogUtils.logInfo(TAG, "showGeoHistoryActivity, info: " + userInfoModel);
        if (userInfoModel != null) {
            Intent intent = new Intent(context, LocationHistoryNewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_REQUEST", JsonUtils.toJson(userInfoModel));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
