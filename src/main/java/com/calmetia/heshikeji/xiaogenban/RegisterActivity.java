/*
 * Registers a new account by phone number: the user enters a number, an SMS code and a password,
 * and tapping next asks the server whether the number already has an account. If it does not, the
 * code is submitted to SMSSDK, and once SMSSDK reports success the registration request is sent,
 * the result is saved and the app moves to the home screen. SMSSDK callbacks and the one-second
 * Timer never touch views directly; they post messages to mHandler, which updates the countdown
 * text and shows toasts. mSendCodeTime is shared by the timer thread, the handler and the resend
 * click, and decides when a new code may be requested.
 */
package com.calmetia.heshikeji.xiaogenban;

import android.content.Context;
import android.content.Intent;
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

import com.dorravik.libs.utils.DeviceResUtils;
import com.dorravik.libs.utils.JsonUtils;
import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.Md5Utils;
import com.dorravik.libs.utils.MyBaseActivity;
import com.calmetia.heshikeji.xiaogenban.http.base.BaseHttpResponse;
import com.calmetia.heshikeji.xiaogenban.http.callback.HttpCommonCallback;
import com.calmetia.heshikeji.xiaogenban.http.request.user.RegisterRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.UserIsZhuCeRequest;
import com.calmetia.heshikeji.xiaogenban.http.response.user.LoginResponseData;
import com.calmetia.heshikeji.xiaogenban.http.service.IUserService;
import com.calmetia.heshikeji.xiaogenban.utils.AppActivityManager;
import com.calmetia.heshikeji.xiaogenban.utils.ServiceFactory;
import com.calmetia.heshikeji.xiaogenban.utils.UserInfoUtils;
import com.calmetia.heshikeji.xiaogenban.utils.ValidationUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import retrofit2.Call;

public class RegisterActivity extends MyBaseActivity implements View.OnClickListener{
	/**
	 * Read from the inputs on each next or resend click and read again later by async callbacks,
	 * so registerFinal registers the number as it was when next was tapped.
	 */
	String mAreaCode;
    String mPhoneNum;

	/**
	 * Seconds left before another code may be requested. It is 0 before any code is sent, so the
	 * first resend tap is allowed, and -1 after a countdown has run out (see showTime).
	 */
	private int mSendCodeTime;
	private Timer mTimer;

    /**
     * SMSSDK country id used when no country can be found from the carrier code.
     */
    private static final String DEFAULT_COUNTRY_ID = "42";
    private static final int REQUEST_AREA = 0;
    /**
     * The what-codes from here down to GET_ERROR (0 to 6) share one switch in mHandler, so each
     * value must stay distinct.
     */
    private static final int AFTER_SECOND = 6;
    private static final int GET_CODE_AGAIN = 5;
    public static final int MSG_GET_CODE = 2;
    public static final int MSG_REGISTER_NEXT = 3;
    public static final int MSG_USER_REGISTED = 4;
    private final int NET_ERROR=0;
    private final int GET_ERROR=1;
    
	private TextView mtvNext;
	private EditText metUserName;
	private EditText metVerify;
	private EditText metPsw;
	private ImageView mivBack;
	private TextView mtvVerifyToast;
	private TextView mtvAreaCode;
	private TextView mtvAreaName;
	private Context mContext;
	private Toast mToast;
	private static final String TAG = RegisterActivity.class.getSimpleName();
	private static final boolean DEBUG = true;
	
	/**
	 * Registered in onResume and removed in onDestroy; it sends the SMSSDK results for code
	 * submission and for code requests to afterSubmit and afterGet.
	 */
	EventHandler eventHandler = new EventHandler() {
		@Override
		public void afterEvent(int event, int result, Object data) {
		    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                afterSubmit(result, data);
            } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE){
                afterGet(result, data);
            }
		}
	};
	
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage, msg.what: " + msg.what);
            // Runs for every message, each countdown tick included, so a progress bar shown by a
            // click is dismissed by whichever message arrives first.
            cancelProgressBar();
            switch (msg.what) {
                case MSG_GET_CODE:
                    showTime();
                    break;
                case MSG_REGISTER_NEXT:{
                	// Zeroing the count makes a running timer stop and show the resend text on its
                	// next tick, and lets a tap on tvVerifyToast request a new code again.
                	mSendCodeTime = 0;
                	registerFinal();
                  break;
                }
                case MSG_USER_REGISTED:
                	showToast(R.string.user_registered_error_info);
                	break;
        		case NET_ERROR:
        			showToast(R.string.net_error);
        			break;
                case GET_ERROR:
                    String info = (String) msg.obj;
                    if (!TextUtils.isEmpty(info)) {
                        showToast(info);
                    }
                    break;
        		case GET_CODE_AGAIN:
        			mtvVerifyToast.setText(R.string.register_step2_code_toast_angain);
        			break;
        		case AFTER_SECOND:
        			String waitStr = mContext.getResources().getString(R.string.register_step2_code_toast);
        			mtvVerifyToast.setText(String.format(waitStr, mSendCodeTime));
        			break;
            }
        }
    };
    
    /**
     * Packs the arguments into a pooled Message. A value of -1 for arg1 or arg2, or null for obj,
     * leaves that field at its default of 0 or null.
     */
    private void SendMessage(int what,Object obj,int arg1,int arg2) {
    	if (mHandler != null) {
        	Message msg = Message.obtain();
        	msg.what = what;
        	if(arg1 != -1) msg.arg1 = arg1;
        	if(arg2 != -1) msg.arg2 = arg2;
        	if(obj != null) msg.obj = obj;
        	mHandler.sendMessage(msg);
    	} else {
    		Log.e(TAG, "handler is null, can't send message");
    	}
    }
    
    /**
     * On success it starts the countdown through MSG_GET_CODE. On failure data is cast to a
     * Throwable whose message is parsed as JSON with detail and status fields, and the detail text
     * is toasted.
     */
    private void afterGet(int result,Object data) {
    	Log.i(TAG, "afterGet, result: " + result + ", data: " + data.toString());
    	if (result == SMSSDK.RESULT_COMPLETE) {
    		SendMessage(MSG_GET_CODE,null,-1,-1);
	    } else {
	    	int status = 0;
	    	try {
	    		((Throwable) data).printStackTrace();
	            Throwable throwable = (Throwable) data;
	            JSONObject object = new JSONObject(throwable.getMessage());
	            String des = object.optString("detail");
	            status = object.optInt("status");
	            SendMessage(GET_ERROR,des,-1,-1);
	    	} catch (Exception e) {
	    		Log.w(TAG, e);
	            // Reached when data is not a Throwable or its message is not JSON. Status has not
	            // been read yet, so it is still 0 and the toast reads "Error code: 0".
	            SendMessage(GET_ERROR,"Error code: " + status,-1,-1);
	    	}
	    }
    }
    /**
     * Builds a 10-digit string from the first decimal digit of each byte, padding shorter input
     * with zeros and cutting longer input to 10. Example: "abc" gives bytes 97, 98 and 99, so
     * "999", padded to "9990000000".
     */
    private String getWristbandIdFromString(String stringId) {
    	StringBuilder buffer = new StringBuilder(10);
    	
    	byte[] id = stringId.getBytes();
    	String string = byte2intString(id);
    	if(id.length < 10){
    		
    		buffer.append(string);
    		for(int i=0; i <(10-id.length);i++){
    			buffer.append("0");
    		}
    	}else{    	
    		buffer.append(string.substring(0, 10));   	
    	}
    
    	return buffer.toString();
    }
    
    public static String byte2intString(byte[] b){
    	StringBuilder sb = new StringBuilder(b.length);
    	
        for(int i=0;i<b.length;i++){
        	// Keeps only the leading decimal digit of each unsigned byte value, so each byte adds
        	// exactly one character: 0xC8 (200) adds "2" and 0x07 adds "7".
        	sb.append(String.valueOf(b[i]&0xFF).substring(0,1));
        }
        
        return sb.toString();
    }
    
	/**
	 * Error handling is the same as in afterGet. On success MSG_REGISTER_NEXT makes the handler
	 * call registerFinal.
	 */
	private void afterSubmit(int result,Object data) {
    	Log.i(TAG, "afterSubmit, result: " + result + ", data: " + data.toString());
    	if (result == SMSSDK.RESULT_COMPLETE) {
    		SendMessage(MSG_REGISTER_NEXT,null,-1,-1);
		} else {
			int status = 0;
			try {
				((Throwable) data).printStackTrace();
				Throwable throwable = (Throwable) data;
				JSONObject object = new JSONObject(throwable.getMessage());
                String des = object.optString("detail");
                status = object.optInt("status");
                SendMessage(GET_ERROR,des,-1,-1);		
			} catch (Exception e) {
				Log.w(TAG, e);
                SendMessage(GET_ERROR,"Error code: " + status,-1,-1);
			}
		}    
    }
    
    private void verifyCode(String phoneNum,String countryCode,String verifyCode) {
    	LogUtils.logInfo(TAG, "verifyCode, phone: "+phoneNum+", code: "+countryCode);
		// The outcome arrives later through eventHandler as EVENT_SUBMIT_VERIFICATION_CODE.
		SMSSDK.submitVerificationCode(countryCode, phoneNum, verifyCode);    	
    }
    
    private void sendVerify(String phoneNum,String countryCode) {
    	LogUtils.logInfo(TAG, "sendVerify, phone: "+phoneNum+", code: "+countryCode);
    	// The result comes back as EVENT_GET_VERIFICATION_CODE, and only a successful one starts
    	// the 60-second countdown.
    	SMSSDK.getVerificationCode(countryCode, phoneNum.trim());
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}


	@Override
	protected void initView() {
		addViewToContainer(View.inflate(context, R.layout.activity_register, 
				null));
		mtvNext = (TextView) getView(R.id.tvNext);
		metUserName = (EditText) getView(R.id.etUserName);
		metVerify = (EditText) getView(R.id.etVerify);
		metPsw = (EditText) getView(R.id.etPsw);
		mivBack = (ImageView) findViewById(R.id.ivBack);
		mtvVerifyToast = (TextView) getView(R.id.tvVerifyToast);

        mtvAreaName=(TextView)findViewById(R.id.tvAreaName);
        mtvAreaName.setOnClickListener(this);
        mtvAreaCode=(TextView)findViewById(R.id.tvAreaCode);

        // Preselects the country from the carrier. The code is shown with a leading "+", and that
        // label text is what registerNext and the resend click pass to SMSSDK as the country code.
        String[] currentCountry = getCurrentCountry();
        if(currentCountry != null) {
            mtvAreaName.setText(currentCountry[0]);
            mtvAreaCode.setText("+" + currentCountry[1]);
        }
	}

	@Override
	protected void initValues() {		
	}

	@Override
	protected void initListeners() {
		mivBack.setOnClickListener(this);
		mtvNext.setOnClickListener(this);
		mtvVerifyToast.setOnClickListener(this);
	}

	@Override
    public void onResume() {
        super.onResume();
        // Paired with unregisterEventHandler in onDestroy.
        SMSSDK.registerEventHandler(eventHandler);
    }



    @Override
    public void onDestroy() {
		super.onDestroy();

        SMSSDK.unregisterEventHandler(eventHandler);
        // Stops the countdown thread so it posts no more ticks after the activity is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

	/*
	 * checks the input, then asks the server whether the phone number is already registered,
	 * if not, submits the verification code; registration finishes once the code is accepted
	 * */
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

        final String verifyCode = metVerify.getText().toString().trim();
		if (TextUtils.isEmpty(verifyCode)) {
			showToast(R.string.register_step2_verify_should_not_null);
			return;
		}

        final String psw = metPsw.getText().toString().trim();
		if (TextUtils.isEmpty(psw)) {
			showToast(R.string.login_psw_should_not_null);
			return;
		}

        if (!ValidationUtils.isValidPassword(psw)) {
            showToast(R.string.psw_length_not_right);
            return;
        }

		// Dismissed by whichever mHandler message follows, such as MSG_USER_REGISTED or the SMSSDK
		// result.
		showProgressBar(R.string.progress_doing);

        UserIsZhuCeRequest model = new UserIsZhuCeRequest();
        model.setUsername(mPhoneNum);

        ServiceFactory.create(IUserService.class).userIsZhuCe(model)
                .enqueue(new HttpCommonCallback<BaseHttpResponse<Integer>>(context) {

                    @Override
                    protected void doSuccessResponse(Call<BaseHttpResponse<Integer>> call
                            , BaseHttpResponse<Integer> response) {
                        Integer data = response.getData();
                        // A data value of 1 leads to the already-registered toast. Any other value
                        // goes on to have SMSSDK check the code.
                        if (data != 1) {
                            verifyCode(mPhoneNum, mAreaCode, verifyCode);
                        } else {
                            SendMessage(MSG_USER_REGISTED, null, -1, -1);
                        }
                    }
                });
    }

	private void showTime() {		
		// The task runs at once and then every second on the Timer's thread. Ticks at 60 down to 1
		// post AFTER_SECOND, and the tick at 0 cancels the timer and posts GET_CODE_AGAIN, after
		// which the count drops to -1. mTimer keeps the latest timer so onDestroy can cancel it.
		mSendCodeTime = 60;
        final Timer timer = mTimer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(mSendCodeTime <=0){
                    timer.cancel();
                    SendMessage(GET_CODE_AGAIN, null, -1, -1);
                }else{

                    SendMessage(AFTER_SECOND, null, -1, -1);
                }
                mSendCodeTime --;
            }
        }, 0, 1000);	
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		
		//返回
		case R.id.ivBack:
			finish();
			break;
			
		//获取下一步数据，准备通过http请求，判断手机号是否已经注册
		case R.id.tvNext:
			registerNext();
			break;
			
		//如果手机号有效，重新发送验证码，否则提示正确的手机号
		case R.id.tvVerifyToast:
			// A resend is allowed only after a countdown has ended, or before any code was sent;
			// taps during the countdown do nothing.
			if(mSendCodeTime <=0){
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

                showProgressBar(R.string.progress_doing);
				// The progress bar is cleared by the message that afterGet posts.
				sendVerify(mPhoneNum,mAreaCode);
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        	case REQUEST_AREA:
        		if (resultCode == RESULT_OK) {
					// The area picker returns the dialling code and the area name in the "code"
					// and "name" extras.
					String cityCode=data.getStringExtra("code");
					String cityName=data.getStringExtra("name");
					mtvAreaCode.setText(cityCode);
					Log.i("tom", "cityCode=="+cityCode);
					mtvAreaName.setText(cityName);
				}
        		break;
        }
	}

    private String[] getCurrentCountry() {
        String mcc = getMCC();
        String[] country = null;
        // The operator string is looked up as the MCC. If no country is found, DEFAULT_COUNTRY_ID
        // is used instead, and the result can still be null if that lookup fails too. initView
        // reads the name at index 0 and the code at index 1.
        if (!TextUtils.isEmpty(mcc)) {
            country = SMSSDK.getCountryByMCC(mcc);
        }

        if (country == null) {
            Log.w("SMSSDK", "no country found by MCC: " + mcc);
            country = SMSSDK.getCountry(DEFAULT_COUNTRY_ID);
        }
        return country;
    }

    private String getMCC() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // 返回当前手机注册的手机运营商所在国家的MCC+MNC. 例如，中国联通的是46001
        String networkOperator = tm.getNetworkOperator();
        if (!TextUtils.isEmpty(networkOperator)) {
            return networkOperator;
        }
        // 返回SIM卡运营商所在国家的MCC+MNC. 5 位或 6 位. 例如,中国联通的是46001
        return tm.getSimOperator();
    }
    
    private void registerFinal() {
    	// The password is sent and stored as the uppercase MD5 hex of the trimmed input, and the
    	// same hashed value is saved locally on success.
    	String password = Md5Utils.md5(metPsw.getText().toString().trim()).toUpperCase();

        /*根据手机号与密码注册*/
        RegisterRequest request = new RegisterRequest();
        request.setUsername(mPhoneNum);
        request.setPassword(password);
        request.setType(1);
        request.setDevice_name(DeviceResUtils.getDeviceModel());

        ServiceFactory.create(IUserService.class).register(request)
                .enqueue(new HttpCommonCallback<BaseHttpResponse<LoginResponseData>>(context) {

                    @Override
                    protected void doSuccessResponse(Call<BaseHttpResponse<LoginResponseData>> call
                            , BaseHttpResponse<LoginResponseData> response) {

                        LoginResponseData data = response.getData();
                        Log.i(TAG, "data.getToken(): " + data.getToken());

                        showToast(R.string.register_success);
                        LogUtils.logInfo(TAG, "Login success, " + JsonUtils.toJson(data));

                        // Saves the hashed password and the returned user data before the activity
                        // stack is closed.
                        UserInfoUtils.saveUserPassword(RegisterActivity.this.context, password);
                        UserInfoUtils.saveUserInfo(RegisterActivity.this.context, data);

                        registerSuccessProcedure(data);
                    }
                });
    	
    }

    private void registerSuccessProcedure(LoginResponseData data) {
        int id = data.getYonghu().getId();
        if(DEBUG) Log.d(TAG, "Register success: "+id);

        // The progress bar is dismissed before every activity tracked by AppActivityManager is
        // finished and the home screen is started.
        cancelProgressBar();

        // close the open activities and go to the home screen
        AppActivityManager.getInstance().finishAll();

        ((MyApplication) getApplication()).startHomeActivity();
    }
}
