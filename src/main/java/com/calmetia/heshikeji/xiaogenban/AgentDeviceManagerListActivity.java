/*
 * Shows the devices bound to the current agent in a pull-to-refresh list filled from
 * deviceGetListAgent. Loading starts automatically once setup finishes. Both pull-down and pull-up
 * reload the whole list, and the empty view appears whenever the adapter ends up with no rows.
 * Devices arrive either from AgentDeviceManagerAddActivity, whose RESULT_OK triggers a reload, or
 * from this screen's own scan path. That path repeats the same check-then-bind sequence and
 * refreshes the list in place instead of finishing, and it passes through the same camera and
 * storage permission handling before any scan.
 */
package com.calmetia.heshikeji.xiaogenban;

import android.Manifest;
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

import com.dorravik.libs.utils.JsonUtils;
import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.MyBaseActivity;
import com.dorravik.libs.utils.ToastHelper;
import com.dorravik.libs.view.PullRefresh.PullToRefreshLayout;
import com.dorravik.libs.view.PullRefresh.PullableListView;
import com.calmetia.heshikeji.xiaogenban.adapter.DeviceManagerAgentListAdapter;
import com.calmetia.heshikeji.xiaogenban.http.base.BaseHttpResponse;
import com.calmetia.heshikeji.xiaogenban.http.callback.HttpCommonCallback;
import com.calmetia.heshikeji.xiaogenban.http.request.user.DeviceBaseRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.DeviceIsRegisterRequest;
import com.calmetia.heshikeji.xiaogenban.http.response.user.DeviceModelResponseData;
import com.calmetia.heshikeji.xiaogenban.http.service.IUserService;
import com.calmetia.heshikeji.xiaogenban.model.ScanCodeModel;
import com.calmetia.heshikeji.xiaogenban.utils.ServiceFactory;
import com.calmetia.heshikeji.xiaogenban.utils.UserInfoUtils;
import com.google.zxing.activity.CaptureActivity;

import java.util.List;

import retrofit2.Call;

/**
 * Lists the devices bound to the current agent. The add button opens AgentDeviceManagerAddActivity,
 * which scans a device code, asks the server whether that device already has an agent, and binds it
 * to this user only if it has none.
 */
public class AgentDeviceManagerListActivity extends MyBaseActivity implements View.OnClickListener {
    private static final String TAG = AgentDeviceManagerListActivity.class.getName();
    private static final boolean DEBUG = true;
    /**
     * Used for every permission request from startQrCode. It has the same value as the add
     * screen's code, but each activity receives only the results of its own requests.
     */
    public static final int REQ_PERM_CAMERA = 11003;
    public static final int REQ_SCAN_CODE = 11004;
    /**
     * Request code for launching the add screen; only this code together with RESULT_OK triggers a
     * reload.
     */
    public static final int EXTRA_DATA_DEVICE_MANAGER = 100;
    private ImageView mivBack;
    private ImageView mivAdd;
    private PullableListView mlvList;
    private LinearLayout mllEmpty;
    private PullToRefreshLayout mrefreshableView;

    /**
     * Holds the rows shown; it is created in initValues with no initial list, then cleared and
     * refilled by getDeviceList.
     */
    private DeviceManagerAgentListAdapter adapter;

    /**
     * Scan type from the last startQrCode call, replayed by the permission callback after a grant.
     */
    private int mLastType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initValues() {
        // Starting with an empty adapter and a visible empty view means the screen reads as empty
        // until the first load returns.
        adapter = new DeviceManagerAgentListAdapter(context, null);
        mlvList.setAdapter(adapter);
        mllEmpty.setVisibility(View.VISIBLE);

        // Posted rather than called directly, so the refresh starts on a later pass of the UI
        // thread, after setup has returned.
        mrefreshableView.post(new Runnable() {
            @Override
            public void run() {
                mrefreshableView.autoRefresh();
            }
        });
    }

    @Override
    protected void initListeners() {
        mivBack.setOnClickListener(this);
        mivAdd.setOnClickListener(this);
        mrefreshableView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull-down resets the page count to 0, which makes the success handler clear
                // the adapter before adding.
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
                DeviceModelResponseData data = (DeviceModelResponseData) adapter.getItem(position);
            }
        });
    }

    @Override
    protected void initView() {
        // The fields found here are used by initValues and initListeners, so the layout must be
        // inflated and attached before either runs.
        addViewToContainer(View.inflate(context, R.layout.activity_device_manager_list, null));
        mivBack = (ImageView) getView(R.id.ivBack);
        mlvList = (PullableListView) getView(R.id.lvList);
        mrefreshableView = (PullToRefreshLayout) getView(R.id.refreshableView);
        mllEmpty = (LinearLayout) getView(R.id.llEmpty);
        mivAdd = (ImageView) getView(R.id.ivAdd);
    }

    @Override
    public void closeOtherLoadingDialog() {
        // Finishes any pull refresh as FAIL, so the refresh header does not stay in its loading
        // state when loading is cut short.
        mrefreshableView.refreshFinish(PullToRefreshLayout.FAIL);
    }

    /**
     * Page counter read by getDeviceList's success handler; a value of 0 means the reply replaces
     * the rows instead of adding to them.
     */
    int mPageCnt;

    /**
     * Fetches the agent's devices and rebuilds the adapter from the reply. The pull header, the
     * pull-up switch and the empty view are all updated in the same handler.
     */
    private void getDeviceList() {
        showProgressBar(R.string.progress_doing);
        IUserService userService = ServiceFactory.create(IUserService.class);
        userService.deviceGetListAgent().enqueue(new HttpCommonCallback<BaseHttpResponse<List<DeviceModelResponseData>>>(context) {
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse<List<DeviceModelResponseData>>> call, BaseHttpResponse<List<DeviceModelResponseData>> response) {
                List<DeviceModelResponseData> infos = response.getData();
                cancelProgressBar();
                // The pull header is finished as SUCCEED before the rows change, even when the
                // reply holds no devices.
                mrefreshableView.refreshFinish(PullToRefreshLayout.SUCCEED);
                if (mPageCnt == 0 && adapter != null) {
                    adapter.clearAll();
                }
                // Any reply with fewer than 10 devices, including an empty or null one, counts as
                // the last page. For example, 7 devices leave pull-up disabled, while 10 or more
                // enable it, and a pull-up then reloads the list through onRefresh.
                boolean isLastPage = true;
                if (infos != null && !infos.isEmpty()) {
                    adapter.addToList(infos);
                    if (infos.size() < 10) {
                        isLastPage = true;
                    } else {
                        isLastPage = false;
                    }
                } else {
                    // With no rows to add, this redraws the list so that any rows cleared above
                    // disappear.
                    adapter.notifyDataSetChanged();
                }

                if (isLastPage) {
                    mlvList.setForceDiablePullUp(true);
                } else {
                    mlvList.setForceDiablePullUp(false);
                }
                // The empty view follows the adapter's count after the update, not the size of
                // this reply.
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
            // The add screen's RESULT_OK comes back to onActivityResult under
            // EXTRA_DATA_DEVICE_MANAGER.
            startActivityForResult(new Intent(context, AgentDeviceManagerAddActivity.class), EXTRA_DATA_DEVICE_MANAGER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String result = null;
        if (DEBUG) {
            Log.i(TAG, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode);
        }
        if (requestCode == EXTRA_DATA_DEVICE_MANAGER && resultCode == RESULT_OK) {
            // Reloads so the device just bound by the add screen shows up.
            mrefreshableView.autoRefresh();
        } else if (requestCode == REQ_SCAN_CODE && resultCode == RESULT_OK) {
            // The capture screen returns its decoded text under SCAN_CODE_RESULT; fromScan turns
            // that text into a model or null.
            result = data.getStringExtra("SCAN_CODE_RESULT");
            ScanCodeModel scanCodeModel = ScanCodeModel.fromScan(result);
            // A code that holds no device's JSON is refused before any request.
            if (scanCodeModel == null) {
                showToast(R.string.some_info_format_error);
                return;
            }
            checkDeviceAgent(scanCodeModel);
        }
    }

    /**
     * Asks the server whether the scanned device already has an agent and starts a bind only when
     * it has none. The progress bar opened here is closed on failure, on the already-bound path,
     * or by addDeviceAgent once the bind succeeds.
     */
    private void checkDeviceAgent(final ScanCodeModel scanCodeModel) {
        showProgressBar(R.string.progress_doing);
        DeviceIsRegisterRequest request = new DeviceIsRegisterRequest();
        // Only the scanned address is sent with the query.
        request.setDeviceAddress(scanCodeModel.getAddress());
        IUserService userService = ServiceFactory.create(IUserService.class);
        userService.deviceIsRegister(request).enqueue(new HttpCommonCallback<BaseHttpResponse<DeviceModelResponseData>>(context) {
            @Override
            protected void doFailResponse(Call<BaseHttpResponse<DeviceModelResponseData>> call, BaseHttpResponse responseBody) {
                cancelProgressBar();
                showToast(R.string.device_not_auth);
            }

            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse<DeviceModelResponseData>> call, BaseHttpResponse<DeviceModelResponseData> response) {
                DeviceModelResponseData deviceAuth = response.getData();
                LogUtils.logInfo(TAG, "checkAuthInfo, " + JsonUtils.toJson(deviceAuth));
                // For example, an agent id equal to this user's id reports the device as already
                // theirs, and any other id reports it as bound to someone else. In either case no
                // bind request follows.
                if (deviceAuth.getDeviceAgent() != null) {
                    if (deviceAuth.getDeviceAgent().getId() == UserInfoUtils.getUserId(AgentDeviceManagerListActivity.this.context)) {
                        showToast(R.string.device_already_have_agent_is_me);
                    } else {
                        showToast(R.string.device_already_have_agent);
                    }
                    cancelProgressBar();
                } else {
                    addDeviceAgent(deviceAuth);
                }
            }
        });
    }

    private void addDeviceAgent(DeviceModelResponseData deviceAuth) {
        LogUtils.logDebug(TAG, "addDeviceAgent, deviceAuth: " + JsonUtils.toJson(deviceAuth));
        DeviceBaseRequest deviceBaseRequest = new DeviceBaseRequest();
        // The bind uses the address from the server's reply, not the scanned one.
        deviceBaseRequest.setDeviceAddress(deviceAuth.getDeviceAddress());
        Call<BaseHttpResponse<String>> call = ServiceFactory.create(IUserService.class).deviceBondAgent(deviceBaseRequest);
        // Only the success handler is overridden, so a failed bind goes to HttpCommonCallback's
        // own failure handling.
        call.enqueue(new HttpCommonCallback<BaseHttpResponse<String>>(context) {
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse<String>> call, BaseHttpResponse<String> response) {
                String info = response.getData();
                LogUtils.logInfo(TAG, "addDeviceManager, " + JsonUtils.toJson(info));
                cancelProgressBar();
                // Unlike the add screen, this one stays open and reloads its list so the new
                // device appears.
                mrefreshableView.autoRefresh();
                showToast(R.string.add_success);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQ_PERM_CAMERA:
                // Only the first result is checked. For example, when just storage was requested,
                // that entry is WRITE_EXTERNAL_STORAGE, and the retried startQrCode re-checks all
                // three permissions and asks again for any still missing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    startQrCode(mLastType);
                } else {
                    // Permission Denied
                    ToastHelper.getInstance().showToast(context, "请至权限中心打开本应用的相机访问权限");
                }

                break;
            default:
                break;
        }
    }

    /**
     * Either requests the missing camera and storage permissions or, when all three are held,
     * opens the capture screen with the type in its EXTRA_TYPE extra.
     */
    public void startQrCode(int type) {
        mLastType = type;
        boolean cameraPermm = false;
        boolean fileWritePerm = false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            cameraPermm = true;
        }
        // Storage counts as granted only when both write and read are granted; having just one
        // still triggers a request for both.
        if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            fileWritePerm = true;
        }

        String[] perms = null;
        // Worked cases: with neither granted, all three are requested; with only camera missing,
        // just CAMERA is requested; with only storage missing, write and read are requested; with
        // everything granted, perms stays null and the capture screen opens.
        if (!cameraPermm && !fileWritePerm) {
            perms = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        } else if (!cameraPermm) {
            perms = new String[]{Manifest.permission.CAMERA};
        } else if (!fileWritePerm) {
            perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        }

        if (perms != null) {
            ActivityCompat.requestPermissions(context, perms, REQ_PERM_CAMERA);
        } else {
            Intent intentCamera = new Intent(context, CaptureActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_TYPE", type);
            intentCamera.putExtras(bundle);
            startActivityForResult(intentCamera, REQ_SCAN_CODE);
        }
    }

}
