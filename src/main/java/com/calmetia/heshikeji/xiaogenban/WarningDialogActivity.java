/*
 * Shows an alarm popup sized to 75% of the screen width for an alarm model passed as JSON in the
 * intent extras, titling it and laying out its buttons by alarm type. initView parses the model,
 * binds the views and gets the vibrator, and initValues reads all of these, so initView's work
 * must already be done when initValues runs. initValues ends by calling playAlarm, which loops a
 * sound with vibration and arms a timeout. The alarm ends through stopAlarm, reached from either
 * button, back press, onDestroy or that timeout.
 */
package com.calmetia.heshikeji.xiaogenban;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorravik.libs.utils.JsonUtils;
import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.MyBaseActivity;
import com.calmetia.heshikeji.xiaogenban.model.AlarmDataModel;
import com.calmetia.heshikeji.xiaogenban.model.JPushInfoModel;

import java.io.IOException;

@SuppressWarnings("unused")
public class WarningDialogActivity extends MyBaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key whose value is the AlarmDataModel as JSON; initView parses it.
	 */
	public static final String EXTRA_ALARM_MODEL = "ALARM_MODEL";
	/**
	 * Alarm-type codes that initValues compares with getAlarmType to pick title and buttons;
	 * playAlarm compares the voice type with these same numbers.
	 */
	public static final int TYPE_DEVICE_CALL_PHONE = 0;
	public static final int TYPE_DEVICE_DISCONNECT = 1;
	public static final int TYPE_USER_PUSH_MSG = 2;
	public static final int TYPE_USER_SEND_PUSH_MSG = 3;
	private static final boolean D = true;
	private static final String TAG = WarningDialogActivity.class.getName();

	private TextView mtvTitle;
	private TextView mtvMsg;
	private TextView mtvLeft;
	private TextView mtvRight;
	private View mvLine;

	private JPushInfoModel mUserPushMessage;
	private AlarmDataModel mAlarmDataModel;

	private MediaPlayer mMediaPlayer;
	private Vibrator mVibrator;
	private AlertDialog mAlertDialog;
	private boolean isInAlarm = false;
	/**
	 * Created when the activity is constructed, so on Android's main thread the task below also
	 * runs there; it ends the alarm after the limit passed to playAlarm.
	 */
	Handler mAlarmSuperHandler = new Handler();
	Runnable mAlarmSuperTask = new Runnable() {

		@Override
		public void run() {
			Log.w(TAG, "Wait Alarm Timeout");
			stopAlarm();
		}
	};

	/**
	 * Sound asset by voice type: 0 plays alarm.mp3, 1 plays message_send.mp3, anything else
	 * alarm.mp3. An IOException is only printed, and vibration and the timeout still start.
	 */
	private void playAlarm(int type, int alarmTime) {
		Log.e(TAG, "playAlarm, type: " + type + ", alarmTime: " + alarmTime);
		isInAlarm = true;
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
		} else {
			mMediaPlayer.setLooping(false);
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = new MediaPlayer();
		}
		try {
			String soundPath = "";
			if (!TextUtils.isEmpty(soundPath)) {
				mMediaPlayer.setDataSource(soundPath);
				Log.e(TAG, "load music, path: " + soundPath);
			} else {
				// No custom path: play a bundled asset chosen by voice type
				String soundName = "alarm";
				if (type == TYPE_DEVICE_CALL_PHONE) {
					soundName = "alarm";
				} else {
					if (type == 1) {
						soundName = "message_send";
					}
				}
				AssetFileDescriptor soundFile = context.getAssets().openFd(soundName + ".mp3");
				Log.d(TAG, "load music, uri: " + soundFile.getFileDescriptor());
				// Offset and length are needed because the asset descriptor points into the
				// packaged app file rather than at a standalone file.
				mMediaPlayer.setDataSource(soundFile.getFileDescriptor(), soundFile.getStartOffset(), soundFile.getLength());
			}
			mMediaPlayer.prepare();
			mMediaPlayer.setLooping(true);
			mMediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Android vibrator pattern: first value is the initial delay, then alternating on/off
		// times in ms; repeat index 0 loops it until cancel() in stopAlarm.
		long pattern[] = { 200, 200, 200, 200, 200 };
		mVibrator.vibrate(pattern, 0);
		// Drops any pending timeout so a repeated call restarts the countdown instead of ending
		// early.
		mAlarmSuperHandler.removeCallbacks(mAlarmSuperTask);
		// alarmTime is in seconds: a limit of 30 posts the task after 30000 ms.
		mAlarmSuperHandler.postDelayed(mAlarmSuperTask, alarmTime * 1000);
	}

	/**
	 * Opens the location screen for the push sender with id, nickname and coordinates; lat and lng
	 * must be numeric strings, since Double.parseDouble throws on anything else.
	 */
	private void showPushMessageActivity(JPushInfoModel pushMessage) {
		Intent intent = new Intent(context, LocationToastActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("EXTRA_REQUEST_ID", pushMessage.getUid());
		bundle.putString("EXTRA_REQUEST_NICKNAME", pushMessage.getNickName());
		bundle.putDouble("EXTRA_LAT", Double.parseDouble(pushMessage.getLat()));
		bundle.putDouble("EXTRA_LONG", Double.parseDouble(pushMessage.getLng()));
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void initListeners() {
		mtvLeft.setOnClickListener(this);
		mtvRight.setOnClickListener(this);
	}

	@Override
	protected void initValues() {
		if (D)
			LogUtils.logDebug(TAG, "initValues");
		mAlarmDataModel.getAlarmTime();
		int type = mAlarmDataModel.getAlarmType();
		String msg = mAlarmDataModel.getAlarmModelString();
		if (type == TYPE_USER_PUSH_MSG) {
			mUserPushMessage = JsonUtils.fromJson(msg, JPushInfoModel.class);
			msg = mUserPushMessage.getNeirong();
		}
		mtvMsg.setText(msg);
		// Every type but the push message hides the right button and divider, leaving the single
		// left button.
		if (type == TYPE_DEVICE_CALL_PHONE) {
			mtvTitle.setText("设备呼叫");
			mtvRight.setVisibility(View.GONE);
			mvLine.setVisibility(View.GONE);
		} else if (type == TYPE_DEVICE_DISCONNECT) {
			mtvTitle.setText("设备断线");
			mtvRight.setVisibility(View.GONE);
			mvLine.setVisibility(View.GONE);
		} else if (type == TYPE_USER_PUSH_MSG) {
			mtvTitle.setText("用户呼叫");
			mtvLeft.setVisibility(View.VISIBLE);
			mtvRight.setVisibility(View.VISIBLE);
			mvLine.setVisibility(View.VISIBLE);
			mtvLeft.setText("查看");
			mtvRight.setText("忽略");
		} else if (type == TYPE_USER_SEND_PUSH_MSG) {
			mtvTitle.setText("呼叫主管");
			mtvRight.setVisibility(View.GONE);
			mvLine.setVisibility(View.GONE);
		}
		// Sound choice comes from the voice type and duration from the alarm limit, not from the
		// alarm type used above.
		playAlarm(mAlarmDataModel.getAlarmVoiceType(), mAlarmDataModel.getAlarmLimit());
	}

	@Override
	protected void initView() {
		View v = View.inflate(context, R.layout.activity_warn_dialog, null);
		addViewToContainer(v);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mAlarmDataModel = JsonUtils.fromJson(bundle.getString(EXTRA_ALARM_MODEL), AlarmDataModel.class);
		}
		mtvTitle = (TextView) getView(R.id.tvTitle);
		mtvMsg = (TextView) getView(R.id.tvMsg);
		mtvLeft = (TextView) getView(R.id.tvLeft);
		mtvRight = (TextView) getView(R.id.tvRight);
		mvLine = getView(R.id.vLine);
		mVibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (D)
			LogUtils.logDebug(TAG, "onActivityResult, requestCode: " + requestCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		stopAlarm();
	}

	@Override
	public void onClick(View v) {
		if (v == mtvLeft) {
			if (mAlarmDataModel.getAlarmType() == TYPE_USER_PUSH_MSG) {
				showPushMessageActivity(mUserPushMessage);
			}
			stopAlarm();
			finish();
		} else if (v == mtvRight) {
			stopAlarm();
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (D)
			LogUtils.logDebug(TAG, "onCreate");
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int screenWidth = displayMetrics.widthPixels;
		// Dialog width is 75% of the screen: a 1080 px wide display gives 810 px.
		params.width = (int) (screenWidth * 0.75);
		window.setAttributes(params);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (D)
			LogUtils.logDebug(TAG, "onDestroy()");
		// Releases player and vibrator however the activity ends; stopAlarm tolerates running
		// after a button or back press already called it.
		stopAlarm();
	}

	@Override
	public void onResume() {
		if (D)
			LogUtils.logDebug(TAG, "onResume");
		super.onResume();
	}

	/**
	 * Can be called repeatedly. Each resource is null-checked, and the player is released and
	 * cleared after stopping.
	 */
	public void stopAlarm() {
		Log.e(TAG, "stopAlarm");
		isInAlarm = false;
		if (mMediaPlayer != null) {
			mMediaPlayer.setLooping(false);
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if (null != mVibrator) {
			mVibrator.cancel();
		}
		if (null != mAlertDialog) {
			if (mAlertDialog.isShowing()) {
				mAlertDialog.dismiss();
			}
			mAlertDialog = null;
		}
		// Cancels the pending timeout so it cannot fire again after the alarm has stopped.
		mAlarmSuperHandler.removeCallbacks(mAlarmSuperTask);
	}
}
