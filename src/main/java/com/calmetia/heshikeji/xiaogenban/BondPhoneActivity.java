/*
 * Lets a user bind a phone number and set a password by SMS verification, then logs them in with
 * those credentials. A tap on the verify prompt sends a code and starts a 60-second countdown.
 * "Next" validates the input and submits the code. SMS SDK callbacks only post Messages to
 * mHandler, which does the UI work and, once the code checks out, chains the bind request, the
 * login request and the launch of MainActivity. mSendCodeTime is shared by the timer thread, the
 * handler and the click code, and the SDK handler is registered in onResume and unregistered in
 * onDestroy.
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

import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.Md5Utils;
import com.dorravik.libs.utils.MyBaseActivity;
import com.calmetia.heshikeji.xiaogenban.http.base.BaseHttpResponse;
import com.calmetia.heshikeji.xiaogenban.http.callback.HttpCommonCallback;
import com.calmetia.heshikeji.xiaogenban.http.request.user.BondPhoneRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.LoginRequest;
import com.calmetia.heshikeji.xiaogenban.http.response.user.LoginResponseData;
import com.calmetia.heshikeji.xiaogenban.http.service.IUserService;
import com.calmetia.heshikeji.xiaogenban.utils.AppActivityManager;
import com.calmetia.heshikeji.xiaogenban.utils.ServiceFactory;
import com.calmetia.heshikeji.xiaogenban.utils.UserHistoryManager;
import com.calmetia.heshikeji.xiaogenban.utils.UserInfoUtils;
import com.calmetia.heshikeji.xiaogenban.utils.ValidationUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import retrofit2.Call;

public class BondPhoneActivity extends MyBaseActivity implements
		View.OnClickListener {

	/**
	 * NET_ERROR and GET_ERROR share one Message.what space with the MSG_* and timer codes below (0
	 * to 6), so every value must stay distinct or handleMessage will take the wrong branch.
	 */
	private final int NET_ERROR = 0;
	private final int GET_ERROR = 1;
	private Context mContext;
	private static final String DEFAULT_COUNTRY_ID = "42";
	private static final int REQUEST_AREA = 0;
	private static final boolean D = true;
	private static final String TAG =  BondPhoneActivity.class
			.getSimpleName();

	// 返回
	private ImageView mivBack;
	// 下一步
	private TextView mtvNext;
	// 用户名输入框
	private EditText metUserName;
	// 验证码输入框
	private EditText metVerify;
	// 验证码提醒
	private TextView mtvVerifyToast;
	// 密码输入框
	private EditText metPsw;
	// 国家码
	String mAreaCode;
	// 地址编码
	private TextView mtvAreaCode;
	// 地址编码名称
	private TextView mtvAreaName;
	// 电话号码
	String mPhoneNum;

	private Toast mToast;

	private static final int AFTER_SECOND = 6;
	private static final int GET_CODE_AGAIN = 5;
	public static final int MSG_USER_ALEADY_REGISTED = 4;
	public static final int MSG_REGISTER_NEXT = 3;
	public static final int MSG_GET_CODE = 2;

	/**
	 * Seconds left before another code may be requested; onClick ignores taps on the verify prompt
	 * while this is above zero.
	 */
	private int mSendCodeTime;
	private Timer mTimer;

	/**
	 * SNS发送短信回调接口
	 */
	EventHandler eventHandler = new EventHandler() {

		// Only the two verification events are handled; any other SDK event is dropped.
		@Override
		public void afterEvent(int event, int result, Object data) {
			// 3：提交验证码，2：获取验证码
			if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
				afterSubmit(result, data);
			} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
				afterGet(result, data);
			}
		}

	};

	/**
	 * 为了完成UI的工作，我们定义了一个全局Handler对象。
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "handleMessage, msg.what: " + msg.what);
			// Any message clears the progress bar, including the once-a-second countdown ticks.
			cancelProgressBar();
			switch (msg.what) {
			case MSG_REGISTER_NEXT:

				// 短信验证成功，提交绑定请求给服务器
				mSendCodeTime = 0;

				registerFinal();
				break;
			case MSG_USER_ALEADY_REGISTED:
				showToast(R.string.user_registered_error_info);
				break;
			case MSG_GET_CODE:
				showTime();
				break;
			case GET_CODE_AGAIN:
				mtvVerifyToast.setText(R.string.register_step2_code_toast_angain);
				break;
			case AFTER_SECOND:
				// The format string is read when the message is handled, so it shows mSendCodeTime
				// as it is then, not as it was when the timer posted the message.
				String waitStr = mContext
						.getResources()
						.getString(R.string.register_step2_code_toast);
				mtvVerifyToast.setText(String.format(waitStr,
						mSendCodeTime));
				break;
			case NET_ERROR:
				showToast(R.string.net_error);
				break;
			case GET_ERROR:
				String text = (String) msg.obj;
				// An empty detail from the SDK error shows no toast at all.
				if (!TextUtils.isEmpty(text)) {
					showToast(text);
				}
				break;
			}
		}
	};

	/**
	 * A value of -1 for arg1 or arg2 means leave it unset, and a null obj is skipped, so callers
	 * pass (what, null, -1, -1) for a bare signal.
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

	private void afterGet(int result, Object data) {
		Log.i(TAG, "afterGet, result: " + result + ", data: " + data.toString());
		// On failure the SDK data is treated as a Throwable whose message is JSON with "detail"
		// and "status"; a cast or parse failure drops into the catch, where status is usually
		// still 0.
		if (result == SMSSDK.RESULT_COMPLETE) {
			SendMessage(MSG_GET_CODE, null, -1, -1);
		} else {
			int status = 0;
			try {
				((Throwable) data).printStackTrace();
				Throwable throwable = (Throwable) data;
				JSONObject object = new JSONObject(throwable.getMessage());
				String des = object.optString("detail");
				status = object.optInt("status");
				SendMessage(GET_ERROR, des, -1, -1);
			} catch (Exception e) {
				Log.w(TAG, e);
				SendMessage(GET_ERROR, "Error code: " + status, -1, -1);
			}
		}
	}

	private void afterSubmit(int result, Object data) {
		Log.i(TAG, "afterSubmit, result: " + result + ", data: "
				+ data.toString());
		// Success here only means the SMS code was accepted; the handler then runs registerFinal
		// to bind the number on the server.
		if (result == SMSSDK.RESULT_COMPLETE) {
			SendMessage(MSG_REGISTER_NEXT, null, -1, -1);
		} else {
			int status = 0;
			try {
				((Throwable) data).printStackTrace();
				Throwable throwable = (Throwable) data;
				JSONObject object = new JSONObject(throwable.getMessage());
				String des = object.optString("detail");
				status = object.optInt("status");
				SendMessage(GET_ERROR, des, -1, -1);
			} catch (Exception e) {
				Log.w(TAG, e);
				SendMessage(GET_ERROR, "Error code: " + status, -1, -1);
			}
		}
	}

	/**
	 * 将byte数组转成等长的数字字符串
	 */
	public static String byte2intString(byte[] res) {
		// Keeps only the first decimal digit of each unsigned byte, so the output has one digit
		// per byte; for example bytes 65, 200, 7 give "627".
		StringBuilder sb = new StringBuilder(res.length);
		for (int i = 0; i < res.length; i++) {
			sb.append(String.valueOf(res[i] & 0xff).substring(0, 1));
		}
		return sb.toString();
	}

	private String[] getCurrentCountry() {
		// The whole operator string (MCC plus MNC) is passed to the SDK lookup; if that is empty
		// or matches nothing, the country falls back to DEFAULT_COUNTRY_ID.
		String mcc = getMCC();
		String[] country = null;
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
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// 返回当前手机注册的网络运营商代号（MCC+MNC），MCC是Mobile
		// Country Code，MNC是Mobile Network Code。对于GSM网络，总共5个数字，前3个是MCC，后2个是MNC。
		String networkOperator = tm.getNetworkOperator();
		// The registered network is tried first, with the SIM provider as a fallback when there is
		// no network, such as with no signal.
		if (!TextUtils.isEmpty(networkOperator)) {
			return networkOperator;
		}
		// 返回SIM卡提供商代号（MCC+MNC），MCC是Mobile Country Code，MNC是Mobile Network
		// Code。
		return tm.getSimOperator();
	}

	/**
	 * 将wristbandID格式化为10位字符串，不足10位时以"0"补齐
	 */
	private String getWristbandIdFromString(String source) {
		int i = 0;
		StringBuilder sb = new StringBuilder(10);
		// Uses the platform default charset, so the byte count and digits depend on it; for
		// example "abc" gives bytes 97, 98, 99, digits "999", padded to "9990000000".
		byte[] bytes = source.getBytes();
		String digits = byte2intString(bytes);
		if (bytes.length < 10) {
			sb.append(digits);
			for (; i < 10 - bytes.length; i++) {
				sb.append("0");
			}
		} else {
			sb.append(digits.substring(0, 10));
		}
		return sb.toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
	}

	@Override
	protected void initView() {
		//获取布局
		addViewToContainer(View.inflate(context,R.layout.activity_bond_phone,null));

		mtvNext = (TextView) getView(R.id.tvNext);
		metUserName = (EditText) getView(R.id.etUserName);
		metVerify = (EditText) getView(R.id.etVerify);
		mivBack = (ImageView) findViewById(R.id.ivBack);

		mtvVerifyToast = (TextView) getView(R.id.tvVerifyToast);

		mtvAreaName = (TextView) findViewById(R.id.tvAreaName);
		mtvAreaName.setOnClickListener(this);
		mtvAreaCode = (TextView) findViewById(R.id.tvAreaCode);
		metPsw = (EditText) getView(R.id.etPsw);

		// 获取当前国家（手机卡所在区域）
		String country[] = getCurrentCountry();
		if (country != null) {
			// Index 0 is the country name and index 1 the dialling code, which is shown with a
			// leading "+" and later read back as the area code.
			mtvAreaName.setText(country[0]);
			mtvAreaCode.setText("+" + country[1]);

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

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_AREA:
			if (resultCode == RESULT_OK) {
				// The picker's result carries "code" and "name" extras, which replace the defaults
				// set from the SIM or network in initView.
				String cityCode = data.getStringExtra("code");
				String cityName = data.getStringExtra("name");
				mtvAreaCode.setText(cityCode);
				Log.i("wen", "cityCode==" + cityCode);
				mtvAreaName.setText(cityName);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.ivBack:
			finish();
			break;
		// 下一步
		case R.id.tvNext:
			registerNext();
			break;
		// 获取验证码
		case R.id.tvVerifyToast:
			// mPhoneNum and mAreaCode are stored in fields because registerFinal later binds
			// whatever number was last captured here or in registerNext.
			if (mSendCodeTime <= 0) {
				mPhoneNum = metUserName.getText().toString().trim();
				mAreaCode = mtvAreaCode.getText().toString();
				if (TextUtils.isEmpty(mPhoneNum)) {
					showToast(R.string.login_user_name_should_not_null);
				} else if (!ValidationUtils.isValidName(mPhoneNum)) {
					showToast(R.string.user_name_should_format);
				} else {
					showProgressBar(R.string.progress_doing);

					// 发送验证码
					sendVerify(mPhoneNum, mAreaCode);
				}
			}
			break;
		default:
			break;
		}
	}


	/**
	 * 绑定手机
	 */
	private void registerNext() {

		// 获取手机号码
		mPhoneNum = metUserName.getText().toString().trim();
		// 获取国家码
		mAreaCode = mtvAreaCode.getText().toString();
		// 判断合法性
		if (TextUtils.isEmpty(mPhoneNum)) {
			showToast(R.string.login_user_name_should_not_null);
		} else if (!ValidationUtils.isValidName(mPhoneNum)) {
			showToast(R.string.user_name_should_format);
		} else {
			// Checks stop at the first failure in a set order: phone empty, phone format, code
			// empty, password empty, password rule, each with its own toast.
			String mVerify = metVerify.getText().toString().trim();
			if (TextUtils.isEmpty(mVerify)) {
				showToast(R.string.register_step2_verify_should_not_null);
			} else {
				String psw = metPsw.getText().toString().trim();
				if (TextUtils.isEmpty(psw)) {
					showToast(R.string.login_psw_should_not_null);
				} else if (!ValidationUtils.isValidPassword(psw)) {
					showToast(R.string.psw_length_not_right);
				} else {

					showProgressBar(R.string.progress_doing);

				// 提交验证码
				verifyCode(mPhoneNum, mAreaCode, mVerify);
				}
			}
		}

	}

	private void showTime() {
		// The task runs at once and then every second on the Timer thread; it posts a tick while
		// the count is positive, then decrements, and at zero it cancels itself and posts
		// GET_CODE_AGAIN.
		mSendCodeTime = 60;
		final Timer timer = mTimer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (mSendCodeTime > 0) {
					SendMessage(AFTER_SECOND, null, -1, -1);
				} else {
					timer.cancel();
					SendMessage(GET_CODE_AGAIN, null, -1, -1);
				}
				mSendCodeTime--;
			}
		}, 0, 1000);
	}

	/**
	 * 获取短信验证
	 * 
	 * @param phone
	 */
	private void sendVerify(String phone, String code) {
		LogUtils.logInfo(TAG, "sendVerify, phone: " + phone + ", code: " + code);
		// The SDK reply comes back through eventHandler as EVENT_GET_VERIFICATION_CODE and is
		// routed to afterGet.
		SMSSDK.getVerificationCode(code, phone.trim());
	}

	/**
	 * 提交短信验证码验证
	 * 
	 * @param phone
	 * @param code
	 * @param verify
	 */
	private void verifyCode(String phone, String code, String verify) {
		LogUtils.logInfo(TAG, "verifyCode, phone: " + phone + ", code: " + code);
		SMSSDK.submitVerificationCode(code, phone, verify);
	}

	/**
	 * 最终的提交：绑定手机号并设置密码，成功后登录
	 */
	private void registerFinal() {
		// 加密密码
		final String password = Md5Utils.md5(metPsw.getText().toString().trim()).toUpperCase();

		BondPhoneRequest request = new BondPhoneRequest();
		request.setTel(mPhoneNum);
		request.setPassword(password);
		ServiceFactory.create(IUserService.class)
				.bondPhone(request).enqueue(new HttpCommonCallback<BaseHttpResponse<String>>(context) {
			@Override
			protected void doSuccessResponse(Call<BaseHttpResponse<String>> call, BaseHttpResponse<String> response) {
				String result = response.getData();
				Log.i(TAG, "Update success: " + result);
				// The progress bar is closed and at once reopened by loginProgress with the
				// logging-in message.
				showToast("更新成功");
				cancelProgressBar();
                loginProgress(mPhoneNum,password);
			}
		});
	}

	private void loginProgress(String telephone ,String password) {

		showProgressBar(R.string.progress_logging);

		LoginRequest request = new LoginRequest();
		request.setUsername(telephone);
		request.setPassword(password);
		ServiceFactory.create(IUserService.class)
				.login(request).enqueue(new HttpCommonCallback<BaseHttpResponse<LoginResponseData>>(context) {
		@Override
		protected void doSuccessResponse(Call<BaseHttpResponse<LoginResponseData>> call, BaseHttpResponse<LoginResponseData> response) {
			LoginResponseData data = response.getData();
			Log.i(TAG, "data.getToken() is empty: " + TextUtils.isEmpty(data.getToken()));

			LogUtils.logInfo(TAG, "Login success");

			// The hashed password, user data and typed user name are all stored before moving on,
			// so MainActivity can read them on start.
			UserInfoUtils.saveUserPassword(context,password);
			UserInfoUtils.saveUserInfo(context,data);
			// 保存登录过的用户名
			UserHistoryManager.addUserName(context, metUserName.getText()
			.toString().trim());

			loginSuccessProcedure(data);

		}
	});

	}


	private void loginSuccessProcedure(LoginResponseData userModel) {
		int userId = userModel.getYonghu().getId();

		LogUtils.logDebug(TAG, "Login success: " + userId);

		LogUtils.logDebug(TAG, "Login success, start sync info.");

		loginSuccessProcedureEnd();
	}

	private void loginSuccessProcedureEnd() {
		// 关闭进度窗口

		cancelProgressBar();

		Intent intent = new Intent(context, MainActivity.class);

		// CLEAR_TASK with NEW_TASK makes MainActivity the root of a fresh task, and finishAll then
		// closes any activities still tracked by the manager.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(intent);

		finish();
		AppActivityManager.getInstance().finishAll();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in onResume; cancelling the timer stops ticks being posted
		// after the activity is gone.
		SMSSDK.unregisterEventHandler(eventHandler);
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		SMSSDK.registerEventHandler(eventHandler);

	}



}
