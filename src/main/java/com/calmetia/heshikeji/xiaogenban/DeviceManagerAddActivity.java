/*
 * Lets the signed-in user bind a device to themselves as its manager, taking the device address
 * either from a scanned QR code or from the address field. Scanning goes through startQrCode,
 * which first asks for camera and storage permissions and runs again once they are granted, then
 * launches CaptureActivity; its result comes back in onActivityResult. Both paths end in
 * checkDeviceAuth, which asks the server whether the device already has a manager and calls
 * addDeviceManager only when it has none. A successful bind returns RESULT_OK to the caller and
 * closes the screen.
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
import android.view.Window;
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

public class DeviceManagerAddActivity extends MyBaseActivity implements View.OnClickListener {
    private static final String TAG = DeviceManagerAddActivity.class.getName();
    private static final boolean DEBUG = true;

    private ImageView mivBack;
    private TextView mtvTitle, mtvScan, mtvSubmit;
    private ScrollView msvView;

    private EditInfoCheckView meicvAddress;

    /**
     * REQ_PERM_CAMERA tags every permission request made by startQrCode, whichever permissions it
     * lists, and REQ_SCAN_CODE tags the scanner launch so onActivityResult can pick out its
     * result.
     */
    public static final int REQ_PERM_CAMERA = 11003;
    public static final int REQ_SCAN_CODE = 11004;

    private EditInfoCheckView.TextChecker classOfEditWatcher = new EditInfoCheckView.TextChecker() {
        @Override
        public boolean check(View view, CharSequence s, int start, int before, int count) {
            return false;
        }
    };

    @Override
    protected void initListeners() {
        mivBack.setOnClickListener(this);
        mtvScan.setOnClickListener(this);
        mtvSubmit.setOnClickListener(this);
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initView() {
        // The layout has to be in the container before the getView lookups below, which find their
        // views inside it.
        addViewToContainer(View.inflate(context, R.layout.activity_add_device, null));
        mivBack = (ImageView) getView(R.id.ivBack);
        mtvTitle = (TextView) getView(R.id.tvTitle);
        mtvScan = (TextView) getView(R.id.tvScan);
        mtvSubmit = (TextView) getView(R.id.tvSubmit);

        msvView = (ScrollView) getView(R.id.svView);

        meicvAddress = (EditInfoCheckView) getView(R.id.eicvAddress);
    }

    /**
     * Walks the view tree depth first and stops at the first EditInfoCheckView whose isValidData
     * is false: it scrolls msvView to that view, shows the error text on it and returns false.
     * Nested groups are searched recursively, and a false from any level ends the whole walk; a
     * null group or a tree with no invalid field gives true.
     */
    private boolean checkAllCustomorViewValid(ViewGroup viewGroup) {
        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View view = viewGroup.getChildAt(i);
                if (view instanceof EditInfoCheckView) {
                    EditInfoCheckView eicv = (EditInfoCheckView) view;
                    if (!eicv.isValidData()) {
                        msvView.smoothScrollTo(0, eicv.getTop());
                        eicv.setError(context.getString(R.string.please_input_right_info));
                        return false;
                    }
                } else if (view instanceof ViewGroup) {
                    if (!checkAllCustomorViewValid((ViewGroup)view))
                        return false;
                }
            }
        }

        return true;
    }

    /**
     * Starts from the window's decor view, so every EditInfoCheckView on screen is checked, not
     * only those under msvView; the decor view is a ViewGroup, which the cast relies on.
     */
    private boolean checkDataValid() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        ViewGroup viewGroup = (ViewGroup) decorView;
        if (!checkAllCustomorViewValid(viewGroup)) {
            return false;
        }

        return true;
    }

    private void onSuccess() {
        // RESULT_OK tells an activity that started this one with startActivityForResult that a
        // device was bound.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 先校验设备是否有权限绑定：已有主管的设备不再绑定
     */
    private void checkDeviceAuth(ScanCodeModel codeModel) {
        // The progress bar stays up across both requests: here it is cancelled only on failure or
        // when the device already has a manager; otherwise addDeviceManager cancels it after the
        // bind succeeds.
        showProgressBar(R.string.progress_doing);
        DeviceIsRegisterRequest request = new DeviceIsRegisterRequest();
        // Only the address is taken from the model, whether it came from a scan or from the typed
        // field.
        request.setDeviceAddress(codeModel.getAddress());

        ServiceFactory.create(IUserService.class).deviceIsRegister(request).enqueue(new HttpCommonCallback<BaseHttpResponse<DeviceModelResponseData>>(context) {
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse<DeviceModelResponseData>> call, BaseHttpResponse<DeviceModelResponseData> response) {
                DeviceModelResponseData deviceAuth = response.getData();
                LogUtils.logInfo(TAG, "checkAuthInfo, " + JsonUtils.toJson(deviceAuth));
                // A non-null manager means the device is taken; the current user id is compared
                // with the manager's id only to choose between the two toasts, and no bind is
                // attempted in either case.
                if (deviceAuth.getDeviceManager() != null) {
                    if (UserInfoUtils.getUserId(DeviceManagerAddActivity.this.context) == deviceAuth.getDeviceManager().getId()) {
                        showToast(R.string.device_already_have_manager_is_me);
                    } else {
                        showToast(R.string.device_already_have_manager);
                    }
                    cancelProgressBar();
                } else {
                    // The bind request carries the device address returned by the server, not the
                    // one the user entered.
                    addDeviceManager(deviceAuth);
                }
            }

            @Override
            protected void doFailResponse(Call<BaseHttpResponse<DeviceModelResponseData>> call, BaseHttpResponse baseHttpResponse) {
                cancelProgressBar();
                // Any failed registration check is reported to the user as the device not being
                // authorised.
                showToast(R.string.device_not_auth);
            }
        });
    }

    /**
     * 若设备可绑定，则绑定到主管名下
     */
    private void addDeviceManager(DeviceModelResponseData deviceAuth) {
        DeviceBaseRequest request = new DeviceBaseRequest();
        request.setDeviceAddress(deviceAuth.getDeviceAddress());
        ServiceFactory.create(IUserService.class).deviceBondManager(request).enqueue(new HttpCommonCallback<BaseHttpResponse<String>>(context) {
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse<String>> call, BaseHttpResponse<String> response) {
                cancelProgressBar();
                showToast(R.string.add_success);
                // onSuccess sets the result and finishes; this success callback is its only
                // caller.
                onSuccess();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult, requestCode: " + requestCode);
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_SCAN_CODE:
                if (resultCode == RESULT_OK) {
                    // The scanner is expected to return its decoded text under the
                    // "SCAN_CODE_RESULT" extra.
                    String scanCodeResult = data.getStringExtra("SCAN_CODE_RESULT");
                    ScanCodeModel scanCodeModel = ScanCodeModel.fromScan(scanCodeResult);
                    // A code that holds no device's JSON is refused before any request.
                    if (scanCodeModel == null) {
                        showToast(R.string.some_info_format_error);
                        return;
                    }
                    checkDeviceAuth(scanCodeModel);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mivBack) {
            finish();
        } else if (v == mtvScan) {
            // Type 0 is saved in mLastType and passed to the scanner as EXTRA_TYPE.
            startQrCode(0);
        } else if (v == mtvSubmit){
            // checkDataValid has already scrolled to and marked the first bad field; this toast is
            // the general message shown on top of that.
            if (!checkDataValid()) {
                ToastHelper.getInstance().showToast(context, R.string.some_info_format_error);
                return;
            }

            String address = meicvAddress.getText();
            // A fresh model carrying only the typed address goes through the same check-then-bind
            // path as a scanned code.
            ScanCodeModel scanCodeModel = new ScanCodeModel();
            scanCodeModel.setAddress(address);
            checkDeviceAuth(scanCodeModel);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQ_PERM_CAMERA:
                // Only the first result is read, which is CAMERA whenever the camera was in the
                // request and WRITE_EXTERNAL_STORAGE when only storage was asked for. A grant
                // reruns startQrCode with the saved type, which checks all three permissions again
                // and asks again for any still missing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startQrCode(mLastType);
                } else {
                    ToastHelper.getInstance().showToast(context, "请至权限中心打开本应用的相机访问权限");
                }
                break;
        }
    }

    /**
     * Keeps the type from the last startQrCode call so the rerun after a permission grant opens
     * the scanner the same way.
     */
    private int mLastType;
    public void startQrCode(int type) {
        mLastType = type;
        boolean cameraCanUse = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean canReadAndWriteExp = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        String[] permissionStrings = null;
        // The request lists only what is missing: with the camera granted but storage not, just
        // the two storage permissions are asked for; with everything granted the array stays null
        // and the scanner starts at once.
        if (!cameraCanUse && !canReadAndWriteExp) {
            permissionStrings = new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE };
        } else if (!cameraCanUse) {
            permissionStrings = new String[] { Manifest.permission.CAMERA };
        } else if (!canReadAndWriteExp) {
            permissionStrings = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
        }

        if (permissionStrings != null) {
            // 请允许打开相机！！！
            ActivityCompat.requestPermissions(context, permissionStrings, REQ_PERM_CAMERA);
            return;
        } else { // 说明权限都已经通过，可以做你想做的事情去
            Intent intent = new Intent(context, CaptureActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_TYPE", type);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQ_SCAN_CODE);
            return;
        }
    }
}
