/*
 * Shows the devices bound to the logged-in account's group in a pull-to-refresh list and lets the
 * user bind another device by scanning a QR code. initValues posts an autoRefresh whose listener
 * runs getDeviceList, which fills the adapter and sets the empty hint and the pull-up state.
 * Tapping a row where the logged-in user is the device's group user opens the location history if
 * the auth time is still ahead, or else offers a charge page whose RESULT_OK reloads the list.
 * Binding goes from startQrCode through the permission checks to the scanner, then
 * onActivityResult, checkDeviceAuth and addDeviceGroupManager, and ends in another refresh.
 */
package com.calmetia.heshikeji.xiaogenban;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import com.calmetia.heshikeji.xiaogenban.http.request.user.DeviceBaseRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.DeviceIsRegisterRequest;
import com.calmetia.heshikeji.xiaogenban.http.response.user.DeviceModelResponseData;
import com.calmetia.heshikeji.xiaogenban.http.service.IUserService;
import com.calmetia.heshikeji.xiaogenban.model.HttpUserInfoModel;
import com.calmetia.heshikeji.xiaogenban.model.ScanCodeModel;
import com.calmetia.heshikeji.xiaogenban.utils.DateUtils;
import com.calmetia.heshikeji.xiaogenban.utils.ServiceFactory;
import com.calmetia.heshikeji.xiaogenban.utils.UserInfoUtils;
import com.google.zxing.activity.CaptureActivity;

import java.util.Date;
import java.util.List;

import retrofit2.Call;

/**
 * 设备列表
 */
public class GroupDeviceManagerListActivity extends MyBaseActivity implements View.OnClickListener {
    private static final String TAG = GroupDeviceManagerListActivity.class.getSimpleName();
    private static final boolean DEBUG = true;

    /**
     * Request code for the charge web page opened by chargeDevice; onActivityResult reloads the
     * list when that page returns RESULT_OK.
     */
    public static final int EXTRA_DATA_DEVICE_MANAGER = 100;
    private PullableListView mlvList;
    private PullToRefreshLayout mrefreshableView;
    private LinearLayout mllEmpty;
    private DeviceManagerGroupListAdapter adapter;
    /**
     * Read by getDeviceList: 0 means the next successful load clears the adapter first. The
     * refresh listener resets it to 0.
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
        // The layout is added to the base container before the getView lookups below run.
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
                // Resetting to 0 makes getDeviceList clear the adapter before adding, so a pull-down
                // replaces the list rather than extending it.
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
                // Rows come from the adapter that getDeviceList fills, so the position maps
                // straight to a DeviceModelResponseData.
                DeviceModelResponseData model = (DeviceModelResponseData) adapter.getItem(position);
                // A device with no current auth only gets a toast saying it has no current user.
                if (model.getDeviceCurrentAuth() != null) {
                    HttpUserInfoModel userInfoModel = model.getDeviceGroupUser();

                    // 当前登录用户是使用人
                    if (userInfoModel != null && userInfoModel.getId() == UserInfoUtils.getUserId(context)) {

                        Date now = new Date();

                        // The location auth end time is turned into a Date and compared in
                        // milliseconds. For example, an end one hour ahead opens the history. An
                        // end at or before now shows the charge dialog.
                        Date authLocationEnd = DateUtils.toDate(model.getJttime().getAuthLocationTim());

                        // 鉴权时间超过当前时间
                        if (authLocationEnd.getTime() > now.getTime()) {
                            // The history is opened for the device's current auth user, not for
                            // the device record itself.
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
        // The adapter starts with no rows. It is created here, after initView, because it is
        // attached to mlvList.
        adapter = new DeviceManagerGroupListAdapter(context, null);
        mlvList.setAdapter(adapter);

        // 默认显示空列表提示
        mllEmpty.setVisibility(View.VISIBLE);

        // 联网请求数据
        mrefreshableView.post(new Runnable() {
            @Override
            public void run() {
                mrefreshableView.autoRefresh();
            }
        });
    }

    /**
     * The confirm button opens the charge page for this device. The cancel listener is empty, so
     * cancelling only closes the dialog.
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

    public void changDevice(DeviceModelResponseData model) {
        // The whole device model travels to ChangeDeviceActivity as JSON in the EXTRA_REQUEST
        // extra.
        Intent intent = new Intent(context, ChangeDeviceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_REQUEST", JsonUtils.toJson(model));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void chargeDevice(DeviceModelResponseData model) {
        // The device id and the user id go into the page path. Starting it with
        // EXTRA_DATA_DEVICE_MANAGER lets onActivityResult refresh the list on RESULT_OK.
        showWebViewWithBack("充值", "http://portal.example/portal/index/wode_shebei/sid/" + model.getId() + "/id/" + UserInfoUtils.getUserId(context), EXTRA_DATA_DEVICE_MANAGER);
    }

    /**
     * 关闭弹出
     */
    @Override
    public void closeOtherLoadingDialog() {
        // Ends the pull-to-refresh as FAIL, while the success path in getDeviceList uses SUCCEED.
        mrefreshableView.refreshFinish(PullToRefreshLayout.FAIL);
    }


    /**
     * 获取大账户绑定设备列表
     */
    private void getDeviceList() {
        showProgressBar(R.string.progress_doing);
        // The request has no paging arguments, so every call returns the full list of group
        // devices.
        ServiceFactory.create(IUserService.class).deviceGetListGroup().enqueue(new HttpCommonCallback<BaseHttpResponse<List<DeviceModelResponseData>>>(context) {
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse<List<DeviceModelResponseData>>> call, BaseHttpResponse<List<DeviceModelResponseData>> response) {
                List<DeviceModelResponseData> list = response.getData();
                // The progress bar and the pull-to-refresh state are ended before the adapter is
                // touched, so they close even when the list is empty.
                cancelProgressBar();

                mrefreshableView.refreshFinish(PullToRefreshLayout.SUCCEED);
                // With mPageCnt at 0 the old rows are dropped, and the response replaces them
                // instead of being appended.
                if (mPageCnt == 0 && adapter != null) {
                    adapter.clearAll();
                }

                // 不足一页时禁止上拉加载
                boolean isLastPage = true;
                // Pull-up stays allowed only when 10 or more rows came back. For example, 12 rows
                // enable it, while 7 rows or an empty or null list disable it.
                if (list != null && !list.isEmpty()) {
                    adapter.addToList(list);
                    if (list.size() >= 10) {
                        isLastPage = false;
                    }
                } else {
                    // With no new rows, this redraws the list after a possible clearAll, so stale
                    // rows do not stay on screen.
                    adapter.notifyDataSetChanged();
                }

                if (isLastPage) {
                    mlvList.setForceDiablePullUp(true);
                } else {
                    mlvList.setForceDiablePullUp(false);
                }

                // The empty hint follows the adapter's total count after the update.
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
        // Back closes the screen. Add starts the scan flow with type 0, which reaches the scanner
        // as EXTRA_TYPE.
        if (v == mivBack) {
            finish();
        } else if (v == mivAdd) {
            // 绑定设备
            startQrCode(0);

        }
    }


    /**
     * 扫码返回结果
     *
     * @param requestCode 扫码结果标识
     * @param resultCode  扫码状态
     * @param data        扫码结果信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (DEBUG)
            Log.i(TAG, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode);
        // Two result sources are handled here: the charge page (reload the list) and the scanner
        // (parse the code and start binding). Any other code, or a result other than RESULT_OK, is
        // ignored.
        if (requestCode == EXTRA_DATA_DEVICE_MANAGER && resultCode == RESULT_OK) {

            mrefreshableView.autoRefresh();


        } else if (requestCode == REQ_SCAN_CODE && resultCode == RESULT_OK) {
            // 字符串解析
            String scanCodeResult = data.getStringExtra("SCAN_CODE_RESULT");
            // The scanner returns its text in the SCAN_CODE_RESULT extra, and ScanCodeModel turns
            // it into a model or null.
            ScanCodeModel codeModel = ScanCodeModel.fromScan(scanCodeResult);
            // A code that holds no device's JSON is refused before any request.
            if (codeModel == null) {
                showToast(R.string.some_info_format_error);
                return;
            }
            // The progress bar shown by checkDeviceAuth stays up through the whole bind sequence.
            checkDeviceAuth(codeModel);
        }
    }


    /**
     * 先校验设备是否有权限绑定
     */
    private void checkDeviceAuth(ScanCodeModel codeModel) {
        showProgressBar(R.string.progress_doing);
        LogUtils.logDebug(TAG, "checkDeviceAuth, codeModel: " + JsonUtils.toJson(codeModel));

        // Only the scanned address is sent to ask whether the device is registered.
        DeviceIsRegisterRequest request = new DeviceIsRegisterRequest();
        request.setDeviceAddress(codeModel.getAddress());

        ServiceFactory.create(IUserService.class).deviceIsRegister(request).enqueue(new HttpCommonCallback<BaseHttpResponse<DeviceModelResponseData>>(context) {
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse<DeviceModelResponseData>> call, BaseHttpResponse<DeviceModelResponseData> response) {
                DeviceModelResponseData deviceAuth = response.getData();
                LogUtils.logInfo(TAG, "checkAuthInfo, " + JsonUtils.toJson(deviceAuth));
                // A device that already has a group user is not bound. The toast tells whether
                // that user is the current one, and the progress bar closes here. Otherwise the
                // progress bar stays open for addDeviceGroupManager to close.
                if (deviceAuth.getDeviceGroupUser() != null) {

                    if (UserInfoUtils.getUserId(GroupDeviceManagerListActivity.this.context) == deviceAuth.getDeviceGroupUser().getId()) {
                        showToast(R.string.device_already_have_manager_is_me);
                    } else {
                        showToast(R.string.device_already_have_manager);
                    }
                    cancelProgressBar();

                } else {
                    addDeviceGroupManager(deviceAuth);
                }
            }

            @Override
            protected void doFailResponse(Call<BaseHttpResponse<DeviceModelResponseData>> call, BaseHttpResponse baseHttpResponse) {
                cancelProgressBar();
                showToast(R.string.device_not_auth);
            }

        });
    }


    /**
     * 若设备可绑定，则直接绑定
     */
    private void addDeviceGroupManager(DeviceModelResponseData deviceAuth) {
        LogUtils.logDebug(TAG, "addDeviceGroupManager, deviceAuth: " + JsonUtils.toJson(deviceAuth));

        DeviceBaseRequest request = new DeviceBaseRequest();
        // The bind uses the address from the server's response, not the raw scanned one.
        request.setDeviceAddress(deviceAuth.getDeviceAddress());
        ServiceFactory.create(IUserService.class).deviceBondGroup(request).enqueue(new HttpCommonCallback<BaseHttpResponse<String>>(context) {
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse<String>> call, BaseHttpResponse<String> response) {
                String info = response.getData();
                LogUtils.logInfo(TAG, "addDeviceManager, " + JsonUtils.toJson(info));
                // After a successful bind, the list reloads so that the new device appears.
                cancelProgressBar();
                mrefreshableView.autoRefresh();
                showToast(R.string.add_success);
            }
        });
    }

    /**
     * Request codes that tell the permission callback and the scanner result apart from other
     * requests.
     */
    public static final int REQ_PERM_CAMERA = 11003;
    public static final int REQ_SCAN_CODE = 11004;

    /**
     * Holds the scan type so that a retry after a permission grant starts the scanner with the
     * same type.
     */
    private int mLastType;

    /**
     * 进入扫码页面
     */
    public void startQrCode(int type) {
        this.mLastType = type;
        // Storage counts as granted only when both write and read are granted, so one missing
        // storage permission makes the request ask for both.
        boolean isCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean isWriteFilePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        String[] requestPermissions = null;
        // The request list is built case by case. For example, with camera granted and only read
        // storage denied, the third branch asks for write and read. With nothing granted, all
        // three are asked for. With everything granted, the array stays null and the scanner
        // starts.
        if (!isCameraPermission && !isWriteFilePermission) {
            requestPermissions = new String[3];
            requestPermissions[0] = Manifest.permission.CAMERA;
            requestPermissions[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            requestPermissions[2] = Manifest.permission.READ_EXTERNAL_STORAGE;
        } else if (!isCameraPermission) {
            requestPermissions = new String[]{Manifest.permission.CAMERA};
        } else if (!isWriteFilePermission) {
            requestPermissions = new String[2];
            requestPermissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            requestPermissions[1] = Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        if (requestPermissions != null) {
            // The scanner does not start here. It starts only after onRequestPermissionsResult
            // calls startQrCode again.
            ActivityCompat.requestPermissions(context, requestPermissions, REQ_PERM_CAMERA);
        } else {
            Intent intent = new Intent(context, CaptureActivity.class);
            Bundle b = new Bundle();
            b.putInt("EXTRA_TYPE", type);
            intent.putExtras(b);
            startActivityForResult(intent, REQ_SCAN_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQ_PERM_CAMERA:
                //摄像头权限申请
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//用户同意使用camera
                    // Re-running startQrCode checks every permission again, so it either opens the
                    // scanner or asks for whatever is still missing.
                    startQrCode(mLastType);
                } else {//用户不同意camera
                    ToastHelper.getInstance().showToast(context, "请至权限中心打开本应用的相机访问权限");
                }
                break;
        }
    }


    public void showGeoHistoryActivity(HttpUserInfoModel userInfoModel) {
        LogUtils.logInfo(TAG, "showGeoHistoryActivity, info: " + userInfoModel);
        // A null user does nothing. Otherwise the user model goes to LocationHistoryNewActivity as
        // JSON in EXTRA_REQUEST.
        if (userInfoModel != null) {

            Intent intent = new Intent(context, LocationHistoryNewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_REQUEST", JsonUtils.toJson(userInfoModel));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
