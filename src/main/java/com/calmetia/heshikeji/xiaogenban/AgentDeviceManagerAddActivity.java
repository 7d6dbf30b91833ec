/*
 * Lets an agent register a device to themselves, either by typing its address and submitting or by
 * scanning a code on the capture screen. Both routes build a ScanCodeModel and pass it to
 * checkDeviceAgent. That method asks the server whether the device already has an agent and, only
 * when the reply shows none, chains a bind request through addDeviceAgent. A successful bind sets
 * RESULT_OK and closes the screen, which the list screen takes as its cue to reload. Scanning
 * first gathers camera and storage permissions, keeping the requested type in mLastType so the
 * permission callback can resume the same scan.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorravik.libs.utils.JsonUtils;
import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.MyBaseActivity;
import com.dorravik.libs.utils.ToastHelper;
import com.calmetia.heshikeji.xiaogenban.http.base.BaseHttpResponse;
import com.calmetia.heshikeji.xiaogenban.http.callback.HttpCommonCallback;
import com.calmetia.heshikeji.xiaogenban.http.request.user.DeviceBaseRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.DeviceIsRegisterRequest;
import com.calmetia.heshikeji.xiaogenban.http.response.user.DeviceModelResponseData;
import com.calmetia.heshikeji.xiaogenban.http.service.IUserService;
import com.calmetia.heshikeji.xiaogenban.model.ScanCodeModel;
import com.calmetia.heshikeji.xiaogenban.utils.ServiceFactory;
import com.calmetia.heshikeji.xiaogenban.utils.UserInfoUtils;
import com.calmetia.heshikeji.xiaogenban.view.EditInfoCheckView;
import com.google.zxing.activity.CaptureActivity;

import retrofit2.Call;

public class AgentDeviceManagerAddActivity extends MyBaseActivity implements View.OnClickListener {
    private static final String TAG = AgentDeviceManagerAddActivity.class.getName();
    private static final boolean DEBUG = true;
    /**
     * Request code for the capture screen; onActivityResult acts only on this code, and only when
     * the result is RESULT_OK.
     */
    public static final int REQ_SCAN_CODE = 11004;
    /**
     * One request code for every permission request from startQrCode, including the storage-only
     * one, so onRequestPermissionsResult sees the same code whatever was asked.
     */
    public static final int REQ_PERM_CAMERA = 11003;

    private ImageView mivBack;
    private TextView mtvTitle;
    private TextView mtvScan;
    private TextView mtvSubmit;
    /**
     * Scroll container that checkAllCustomorViewValid moves to bring the first rejected field into
     * view.
     */
    private ScrollView msvView;

    private EditInfoCheckView meicvAddress;

    /**
     * Scan type from the last startQrCode call, kept so that a scan interrupted by a permission
     * prompt restarts with the same type once the prompt is granted.
     */
    private int mLastType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initListeners() {
        mivBack.setOnClickListener(this);
        mtvScan.setOnClickListener(this);
        mtvSubmit.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // The layout is inflated and attached before the lookups below, and the fields set here
        // are used by initListeners and the click paths, so this must run before them.
        addViewToContainer(View.inflate(context, R.layout.activity_add_device, null));
        mivBack = (ImageView) getView(R.id.ivBack);
        mtvTitle = (TextView) getView(R.id.tvTitle);
        mtvScan = (TextView) getView(R.id.tvScan);
        mtvSubmit = (TextView) getView(R.id.tvSubmit);
        msvView = (ScrollView) getView(R.id.svView);

        meicvAddress = (EditInfoCheckView) getView(R.id.eicvAddress);
    }

    private EditInfoCheckView.TextChecker classOfEditWatcher = new EditInfoCheckView.TextChecker() {
        @Override
        public boolean check(View view, CharSequence s, int start, int before, int count) {
            return false;
        }
    };

    /**
     * Walks the view tree depth-first and returns false at the first EditInfoCheckView whose
     * isValidData is false, after scrolling to it and marking it with an error. Other ViewGroups
     * are searched recursively, but an EditInfoCheckView's own children are never visited because
     * the first branch wins. A null parent, or a tree with no such views, yields true.
     */
    private boolean checkAllCustomorViewValid(ViewGroup vgParent) {
        View viewChild = null;
        if (vgParent != null) {
            int cntChild = vgParent.getChildCount();
            for (int i = 0; i < cntChild; i++) {
                viewChild = vgParent.getChildAt(i);
                if (viewChild instanceof EditInfoCheckView) {
                    if (!(((EditInfoCheckView) viewChild).isValidData())) {
                        // Brings the failing field into view before marking it, so the user sees
                        // which entry was rejected.
                        msvView.smoothScrollTo(0, viewChild.getTop());
                        ((EditInfoCheckView) viewChild).setError(context.getString(R.string.please_input_right_info));
                        // Returning here means only the first invalid field gets an error, even
                        // when later ones are invalid too.
                        return false;
                    }
                } else if (viewChild instanceof ViewGroup) {
                    // A false from any nested group ends the whole walk at once.
                    if (!checkAllCustomorViewValid((ViewGroup) viewChild)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private boolean checkDataValid() {
        // Starting from the window's decor view covers every field in the window, not only those
        // inside msvView.
        View decorView = getWindow().getDecorView();
        return checkAllCustomorViewValid((ViewGroup) decorView);
    }

    @Override
    public void onClick(View v) {
        if (v == mivBack) {
            finish();
        } else if (v == mtvScan) {
            startQrCode(0);
        } else if (v == mtvSubmit) {
            if (checkDataValid()) {
                // The typed address is wrapped in the same model a scan produces, so both entry
                // routes share checkDeviceAgent.
                String address = meicvAddress.getText();
                ScanCodeModel scanCodeModel = new ScanCodeModel();
                scanCodeModel.setAddress(address);
                checkDeviceAgent(scanCodeModel);
            } else {
                ToastHelper.getInstance().showToast(context, R.string.some_info_format_error);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (DEBUG) {
            Log.d(TAG, "onActivityResult, requestCode: " + requestCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
        String cameraScanResult;
        switch (requestCode) {
            case REQ_SCAN_CODE:
                if (resultCode == RESULT_OK) {
                    // The capture screen returns its decoded text under the SCAN_CODE_RESULT
                    // extra; fromScan turns that text into a model or null.
                    cameraScanResult = data.getStringExtra("SCAN_CODE_RESULT");
                    ScanCodeModel scanCodeModel = ScanCodeModel.fromScan(cameraScanResult);
                    // A code that holds no device's JSON is refused before any request.
                    if (scanCodeModel == null) {
                        showToast(R.string.some_info_format_error);
                        return;
                    }
                    checkDeviceAgent(scanCodeModel);
                }
                break;
        }
    }

    /**
     * RESULT_OK tells the list screen, which launched this one with EXTRA_DATA_DEVICE_MANAGER, to
     * reload its devices.
     */
    private void onSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Asks the server whether the device already has an agent; binds it to this user only if it
     * has none.
     */
    private void checkDeviceAgent(ScanCodeModel scanCodeModel) {
        // The progress bar opened here stays up across both requests. It is closed on the failure
        // and already-bound paths below, and otherwise by addDeviceAgent's success handler.
        showProgressBar(R.string.progress_doing);
        DeviceIsRegisterRequest request = new DeviceIsRegisterRequest();
        // Only the address is sent; no other field of the model reaches the server.
        request.setDeviceAddress(scanCodeModel.getAddress());
        ServiceFactory.create(IUserService.class).deviceIsRegister(request).enqueue(new HttpCommonCallback<BaseHttpResponse<DeviceModelResponseData>>(context) {
            @Override
            protected void doFailResponse(Call<BaseHttpResponse<DeviceModelResponseData>> call, BaseHttpResponse responseBody) {
                cancelProgressBar();
                showToast(R.string.device_not_auth);
            }

            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse<DeviceModelResponseData>> call, BaseHttpResponse<DeviceModelResponseData> response) {
                DeviceModelResponseData deviceAuth = response.getData();
                LogUtils.logInfo(TAG, "checkAuthInfo, " + JsonUtils.toJson(deviceAuth));
                // A non-null agent means the device is already bound, and no bind is attempted.
                // For example, an agent id equal to this user's id reports the device as already
                // theirs, while any other id gets the generic already-bound message.
                if (deviceAuth.getDeviceAgent() != null) {
                    if (deviceAuth.getDeviceAgent().getId() == UserInfoUtils.getUserId(AgentDeviceManagerAddActivity.this.context)) {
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
        DeviceBaseRequest deviceBaseRequest = new DeviceBaseRequest();
        // The address comes from the server's reply rather than from the scanned or typed model.
        deviceBaseRequest.setDeviceAddress(deviceAuth.getDeviceAddress());
        ServiceFactory.create(IUserService.class).deviceBondAgent(deviceBaseRequest).enqueue(new HttpCommonCallback<BaseHttpResponse<String>>(context) {
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse<String>> call, BaseHttpResponse<String> response) {
                // doFailResponse is not overridden here, so a failed bind falls to
                // HttpCommonCallback's own handling.
                cancelProgressBar();
                showToast(R.string.add_success);
                // Finishing with RESULT_OK hands control back to the list screen.
                onSuccess();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQ_PERM_CAMERA:
                // Only the first entry of grantResults is checked. For example, when only storage
                // was requested, that entry is WRITE_EXTERNAL_STORAGE, and granting it calls
                // startQrCode again, which re-checks all three permissions and asks again for any
                // still missing.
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
     * Checks camera and storage permissions, then either requests whatever is missing or opens the
     * capture screen with the type in its EXTRA_TYPE extra. The capture screen opens only when all
     * three permissions are already granted.
     */
    public void startQrCode(int type) {
        mLastType = type;
        boolean cameraPermm = false;
        boolean fileWritePerm = false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            cameraPermm = true;
        }
        // Storage counts as granted only when both write and read are granted; having just one of
        // them still triggers a request for both.
        if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            fileWritePerm = true;
        }

        String[] perms = null;
        // Worked cases: with neither granted, all three are requested; with only camera missing,
        // just CAMERA is requested; with only storage missing, write and read are requested; with
        // everything granted, perms stays null and the request is skipped.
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
