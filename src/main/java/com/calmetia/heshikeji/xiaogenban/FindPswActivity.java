/*
 * Resets the password of an existing phone-number account after an SMS code check. The code button
 * validates the number and asks SMSSDK to send a code; the SDK's answer reaches eventHandler and
 * is posted to mHandler, which on success starts a 60-second Timer countdown. The next button
 * validates every field, asks the server whether the account exists, then submits the SMS code;
 * only once SMSSDK confirms it does registerFinal send the hashed new password and open the login
 * screen. Country name and dial code are preset from the phone's operator code.
 */
package com.calmetia.heshikeji.xiaogenban;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.Md5Utils;
import com.dorravik.libs.utils.MyBaseActivity;
import com.calmetia.heshikeji.xiaogenban.http.base.BaseHttpResponse;
import com.calmetia.heshikeji.xiaogenban.http.callback.HttpCommonCallback;
import com.calmetia.heshikeji.xiaogenban.http.request.user.RegisterRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.UserIsZhuCeRequest;
import com.calmetia.heshikeji.xiaogenban.http.service.IUserService;
import com.calmetia.heshikeji.xiaogenban.utils.ServiceFactory;
import com.calmetia.heshikeji.xiaogenban.utils.ValidationUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import retrofit2.Call;

public class FindPswActivity extends MyBaseActivity  implements View.OnClickListener{
    /**
     * These "what" codes share one switch in mHandler, so they must stay distinct: NET_ERROR 0,
     * GET_ERROR 1, MSG_GET_CODE 2, MSG_REGISTER_NEXT 3, MSG_USER_UN_REGISTED 4, GET_CODE_AGAIN 5,
     * AFTER_SECOND 6.
     */
    private final int NET_ERROR = 0;
    private final int GET_ERROR = 1;
    private static final int AFTER_SECOND = 6;
    private static final int GET_CODE_AGAIN = 5;
    /**
     * Country id handed to SMSSDK.getCountry when no country is found from the operator code.
     */
    private static final String DEFAULT_COUNTRY_ID = "42";
    /**
     * Seconds left before another code may be requested; while above 0 it blocks the code button,
     * the countdown lowers it once a second, and a confirmed code sets it to 0.
     */
    private int mSendCodeTime;
    private Timer mTimer;
    private static final int REQUEST_AREA = 0;
    private static final String TAG = FindPswActivity.class.getSimpleName();
    public static final int MSG_USER_UN_REGISTED = 4;
    public static final int MSG_GET_CODE = 2;
    public static final int MSG_REGISTER_NEXT = 3;
    private static final boolean DEBUG = true;
    private Context mContext;
    private EditText metUserName, metVerify, metPsw;
    private TextView mtvNext, mtvVerifyToast, mtvAreaName, mtvAreaCode;
    private ImageView mivBack;
    /**
     * Phone number and dial-code text, captured from the fields each time a code is requested or
     * next is tapped; the server calls and registerFinal use the latest capture.
     */
    String mPhoneNum, mAreaCode;

    private Toast mToast;
    @Override
    protected void initListeners() {
        mivBack.setOnClickListener(this);
        mtvNext.setOnClickListener(this);
        mtvVerifyToast.setOnClickListener(this);
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initView() {
        addViewToContainer(View.inflate(context, R.layout.activity_find_psw, null));
        mtvNext = (TextView) getView(R.id.tvNext);
        metUserName = (EditText) getView(R.id.etUserName);
        metVerify = (EditText) getView(R.id.etVerify);
        metPsw = (EditText) getView(R.id.etPsw);
        mivBack = (ImageView) findViewById(R.id.ivBack);
        mtvVerifyToast = (TextView) getView(R.id.tvVerifyToast);
        mtvAreaName = (TextView) findViewById(R.id.tvAreaName);
        mtvAreaName.setOnClickListener(this);
        mtvAreaCode = (TextView) findViewById(R.id.tvAreaCode);

        // The country array holds the name at index 0 and the dial code at index 1, shown with a
        // leading "+"; if even the default lookup gives null, the fields keep their layout text.
        String country[] = getCurrentCountry();
        if (country != null) {
            mtvAreaName.setText(country[0]);
            mtvAreaCode.setText("+" + country[1]);
        }
    }
    /**
     * Tries the operator code first and falls back to DEFAULT_COUNTRY_ID when it is empty or
     * SMSSDK finds no country for it, so null comes back only if that fallback lookup also fails.
     */
    private String[] getCurrentCountry() {
        String mcc = getMCC();
        String[] country = null;
        if (!TextUtils.isEmpty(mcc)) {
            country = SMSSDK.getCountryByMCC(mcc);
        }

        if (country == null) {
            if (DEBUG) {
                Log.w("SMSSDK", "no country found by MCC: " + mcc);
            }
            country = SMSSDK.getCountry(DEFAULT_COUNTRY_ID);
        }
        return country;
    }
    /**
     * Prefers the network operator and uses the SIM operator only when the network one is empty;
     * either is the numeric MCC followed by the MNC, and the whole string is passed on.
     */
    private String getMCC() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // 获得网络的MNC and MCC
        String networkOperator = tm.getNetworkOperator();
        if (!TextUtils.isEmpty(networkOperator)) {
            return networkOperator;
        }

        return tm.getSimOperator();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_AREA:
                if (resultCode == RESULT_OK) {
                    String cityCode  = data.getStringExtra("code");
                    String cityName = data.getStringExtra("name");
                    // The returned code replaces the dial-code text as given and becomes mAreaCode
                    // at the next capture.
                    mtvAreaCode.setText( cityCode);
                    Log.i("wen", "cityCode=="+cityCode);
                    mtvAreaName.setText(cityName );
                }
                break;
        }
    }

    /**
     * Checks phone empty, phone format, code empty, password empty and password format in that
     * order, stopping at the first failure with its own toast, so nothing is sent until all pass.
     */
    private void registerNext() {
        mPhoneNum = metUserName.getText().toString().trim();
        mAreaCode = mtvAreaCode.getText().toString();
        if (TextUtils.isEmpty(mPhoneNum)) {
            showToast(R.string.login_user_name_should_not_null);
            return;
        }

        if (!ValidationUtils.isValidName(mPhoneNum)) {
            showToast(R.string.user_name_should_format);
            return;
        }

        final String smsVerifyCode = metVerify.getText().toString().trim();
        if (TextUtils.isEmpty(smsVerifyCode)) {
            showToast(R.string.register_step2_verify_should_not_null);
            return;
        }

        String psw = metPsw.getText().toString().trim();
        if (TextUtils.isEmpty(psw)) {
            showToast(R.string.login_psw_should_not_null);
            return;
        }

        if (!ValidationUtils.isValidPassword(psw)) {
            showToast(R.string.psw_length_not_right);
            return;
        }

        // mHandler cancels the progress bar on every message it handles, so it comes down when the
        // SMS submission or the not-registered result reports back.
        showProgressBar(R.string.progress_doing);

        UserIsZhuCeRequest request = new UserIsZhuCeRequest();
        request.setUsername(mPhoneNum);
        ServiceFactory.create(IUserService.class).userIsZhuCe(request).enqueue(new HttpCommonCallback<BaseHttpResponse<Integer>>(context){
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse<Integer>> call, BaseHttpResponse<Integer> response) {
                // Any value other than 1 is treated as not registered and shows that toast; only 1
                // lets the SMS code be submitted, whose result comes back through eventHandler.
                if(response.getData().intValue() != 1) {
                    SendMessage(MSG_USER_UN_REGISTED, null, -1, -1);
                } else {
                    verifyCode(mPhoneNum, mAreaCode, smsVerifyCode);
                }
            }
        });
    }

    private void registerFinal() {
        // The password is read from the field again here and sent only as an upper-cased MD5
        // string, never as the typed text.
        String loginPsw = Md5Utils.md5(metPsw.getText().toString().trim()).toUpperCase();

        RegisterRequest request = new RegisterRequest();
        request.setUsername(mPhoneNum);
        request.setPassword(loginPsw);

        ServiceFactory.create(IUserService.class).forgetPsw(request).enqueue(new HttpCommonCallback<BaseHttpResponse<String>>(context) {
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse<String>> call, BaseHttpResponse<String> response) {
                String msg = response.getData();
                Log.i(TAG, "Update success: " + msg);
                showToast("更新成功");

                ((MyApplication) getApplicationContext()).startLoginActivity();
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvNext: // 注册（下一步）
                registerNext();
                break;
            case R.id.tvVerifyToast: //获取验证码
                // While the countdown is above zero the tap is ignored, so a new code cannot be
                // requested until it has run out.
                if (mSendCodeTime > 0)
                    break;

                mPhoneNum = metUserName.getText().toString().trim();
                mAreaCode = mtvAreaCode.getText().toString();
                if (TextUtils.isEmpty(mPhoneNum)) {
                    showToast(R.string.login_user_name_should_not_null);
                    break;
                }

                if (!ValidationUtils.isValidName(mPhoneNum)) {
                    showToast(R.string.user_name_should_format);
                    break;
                }

                // The progress bar shown here is cancelled when afterGet's result reaches
                // mHandler.
                showProgressBar(R.string.progress_doing);
                sendVerify(mPhoneNum, mAreaCode);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering the SMS handler and cancelling the timer stop callbacks and ticks from
        // reaching this activity once it is destroyed.
        SMSSDK.unregisterEventHandler(eventHandler);
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here means SMS results are only received while the activity has been resumed
        // at least once.
        SMSSDK.registerEventHandler(eventHandler);
    }

    private void sendVerify(String phone, String areaCode) {
        LogUtils.logInfo(TAG, "sendVerify, phone: " + phone + ", code: " + areaCode);
        // The trimmed number and the dial-code text go to SMSSDK; the outcome arrives later
        // through eventHandler as EVENT_GET_VERIFICATION_CODE.
        SMSSDK.getVerificationCode(areaCode, phone.trim());
    }

    private void verifyCode(String phone, String areaCode, String smsVerifyCode) {
        LogUtils.logInfo(TAG, "verifyCode, phone: " + phone + ", code: " + areaCode);
        SMSSDK.submitVerificationCode(areaCode, phone, smsVerifyCode);
    }

    /**
     * Routes SMSSDK callbacks by event type; events other than getting or submitting a code are
     * ignored.
     */
    private EventHandler eventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) { // 提交验证码
                afterSubmit(result, data);
            } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) { // 获取验证码
                afterGet(result, data);
            }
        }
    };

    /**
     * Success posts MSG_GET_CODE to start the countdown. On failure the data is taken as a
     * Throwable whose message is a JSON object, and its "detail" text is shown. If the cast or the
     * JSON parse throws, the catch shows "Error code: 0", since status is still 0 at that point.
     */
    private void afterGet(int result, Object data) {
        if (DEBUG)
            Log.i(TAG, "afterGet, result: " + result + ", data: " + data.toString());
        if (result == SMSSDK.RESULT_COMPLETE) { // 成功
            SendMessage(MSG_GET_CODE, null, -1, -1);
        } else {
            int status = 0;
            try {
                ((Throwable) data).printStackTrace();
                Throwable throwable = (Throwable) data;

                JSONObject object = new JSONObject(throwable.getMessage());
                String des = object.optString("detail");//错误描述
                status = object.optInt("status");//错误代码
                SendMessage(GET_ERROR, des, -1, -1);
            } catch (Exception e) {
                Log.w(TAG, e);
                SendMessage(GET_ERROR, "Error code: " + status, -1, -1);
            }
        }

    }

    /**
     * Same handling as afterGet, except that success posts MSG_REGISTER_NEXT, which clears the
     * countdown and runs registerFinal; a rejected code shows the "detail" text from the error
     * JSON.
     */
    private void afterSubmit(int result, Object data) {
        if (DEBUG)
            Log.i(TAG, "afterSubmit, result: " + result + ", data: " + data.toString());
        if (result == SMSSDK.RESULT_COMPLETE) { // 成功
            SendMessage(MSG_REGISTER_NEXT, null, -1, -1);
        } else {
            int status = 0;
            try {
                ((Throwable) data).printStackTrace();
                Throwable throwable = (Throwable) data;

                JSONObject object = new JSONObject(throwable.getMessage());
                String des = object.optString("detail");//错误描述
                status = object.optInt("status");//错误代码
                SendMessage(GET_ERROR, des, -1, -1);
            } catch (Exception e) {
                Log.w(TAG, e);
                SendMessage(GET_ERROR, "Error code: " + status, -1, -1);
            }
        }

    }

    /**
     * Wraps the values in a pooled Message; -1 for arg1 or arg2 and null for obj leave that field
     * at its default 0 or null. Every caller here passes -1 for both args.
     */
    private void SendMessage(int what, Object obj, int arg1, int arg2) {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = what;

            if (arg1 != -1)
                msg.arg1 = arg1;

            if (arg2 != -1)
                msg.arg2 = arg2;

            if (obj != null)
                msg.obj = obj;

            mHandler.sendMessage(msg);
        } else {
            Log.e(TAG, "handler is null, can't send message");
        }
    }

    /**
     * Handles messages on the thread that created the activity, so results from SMSSDK and the
     * Timer thread reach the views there. Every message cancels the progress bar first, including
     * each countdown tick.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (DEBUG) {
                Log.i(TAG, "handleMessage, msg.what: " + msg.what);
            }
            cancelProgressBar();
            switch (msg.what) {

                case MSG_USER_UN_REGISTED: {
                    showToast(R.string.user_not_registered_error_info);
                }
                break;

                case GET_ERROR:
                    // obj is the "detail" string from afterGet or afterSubmit; an empty one shows
                    // no toast.
                    String text = (String) msg.obj;
                    if (!TextUtils.isEmpty(text))
                        showToast(text);
                    break;
                case NET_ERROR:
                    showToast(R.string.net_error);
                    break;

                case MSG_GET_CODE: {
                    showTime();
                }
                break;

                case MSG_REGISTER_NEXT: {
                    mSendCodeTime = 0;
                    registerFinal();
                }
                break;

                case AFTER_SECOND: {
                    Resources resources = mContext.getResources();
                    String strToastFormat = resources.getString(R.string.register_step2_code_toast);
                    // The format receives the seconds left, for example 60 on the first tick and 1
                    // on the last before the retry text.
                    String strToast = String.format(strToastFormat, mSendCodeTime);
                    mtvVerifyToast.setText(strToast);
                }
                break;

                case GET_CODE_AGAIN: {
                    mtvVerifyToast.setText(R.string.register_step2_code_toast_angain);
                }
                break;
                default:
            }
        }
    };
    /**
     * Ticks every 1000 ms starting now: ticks 1 to 60 show 60 down to 1, and the 61st sees 0,
     * cancels the timer and posts GET_CODE_AGAIN, leaving the counter at -1. Ticks run on the
     * Timer thread and change views only through SendMessage.
     */
    private void showTime() {
        mSendCodeTime = 60;
        // Kept in mTimer so onDestroy can cancel it.
        final Timer timer = mTimer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mSendCodeTime <= 0) {
                    timer.cancel();
                    SendMessage(GET_CODE_AGAIN, null, -1, -1);
                } else {
                    SendMessage(AFTER_SECOND, null, -1, -1);
                }
                mSendCodeTime--;
            }
        }, 0, 1000);
    }
    /**
     * Keeps the first decimal digit of each byte read as unsigned 0 to 255: bytes 65, 7 and 200
     * give "6", "7" and "2", so "672". One character per byte, so the result is b.length long.
     */
    public static  String byte2intString(byte[] b) {

        StringBuilder sb = new StringBuilder(b.length);
        for (int i = 0; i < b.length; i++) {
            int temp = b[i] & 0xFF;
            String str = String.valueOf(temp);//将真值存到一个字符串中
            sb.append(str.substring(0, 1));

        }
        return sb.toString();
    }
    /**
     * Builds a ten-character id from the string's default-charset bytes: the byte2intString
     * result, cut to its first ten characters or padded with "0" up to ten. For example "abc"
     * gives bytes 97, 98, 99, so "999" plus seven zeros, "9990000000".
     */
    private  String getWristbandIdFromString(String str){
        String id = "";
        StringBuilder wid = new StringBuilder(10);
        byte[] bytes = str.getBytes();
        String bytesnumber = FindPswActivity.byte2intString(bytes) + "";
        if (bytes.length < 10) {
            wid.append(bytesnumber);
            for (int i = 0; i < 10 - bytes.length; i++) {
                wid.append("0");
            }
        } else {
            wid.append(bytesnumber.substring(0, 10));
        }
        id = wid.toString();
        return  id;


    }

}
