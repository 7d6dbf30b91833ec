/*
 * Abstract base for the app's activities: onCreate registers the activity in a shared stack,
 * inflates a common base layout and then calls the subclass hooks initView, initValues and
 * initListeners in that order. It also runs a photo flow that takes an image from the gallery
 * library or the camera, crops it, and then hands the file path either to an ImageSelectedListener
 * or to a two-step avatar upload. A version check can lead to a permission-gated APK download on a
 * background thread, followed by installation. Permission results, activity results, a single
 * modal progress dialog with a 60-second timeout, and keyboard dismissal on taps outside the
 * focused EditText are all handled here. capturePath, cropPath and mLastUrl carry state across the
 * external screens and permission prompts.
 */
package com.dorravik.libs.utils;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.dorravik.libs.listener.DialogClickListener;
import com.dorravik.libs.listener.ItemSelectListener;
import com.calmetia.heshikeji.xiaogenban.MyApplication;
import com.calmetia.heshikeji.xiaogenban.R;
import com.calmetia.heshikeji.xiaogenban.ShareSdk.MyShareSdk;
import com.calmetia.heshikeji.xiaogenban.WebviewNewActivity;
import com.calmetia.heshikeji.xiaogenban.http.base.BaseHttpResponse;
import com.calmetia.heshikeji.xiaogenban.http.callback.HttpCommonCallback;
import com.calmetia.heshikeji.xiaogenban.http.request.user.SetUserHeadRequest;
import com.calmetia.heshikeji.xiaogenban.http.response.user.GengxinResponseData;
import com.calmetia.heshikeji.xiaogenban.http.service.IUserService;
import com.calmetia.heshikeji.xiaogenban.model.WebViewShareInfoModel;
import com.calmetia.heshikeji.xiaogenban.storage.StoragePaths;
import com.calmetia.heshikeji.xiaogenban.utils.ServiceFactory;
import com.calmetia.heshikeji.xiaogenban.utils.UserInfoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public abstract class MyBaseActivity extends FragmentActivity
{
	/**
	 * These codes are tested only when onActivityResult receives RESULT_OK: pick and capture lead
	 * to a crop, and crop leads to delivering the image.
	 */
	private final int REQUEST_CODE_CAPTURE_CAMEIA = 1;
	private final int REQUEST_CODE_PICK_IMAGE = 2;
	private final int REQUEST_CODE_CROP = 3;

	private static final String TAG = MyBaseActivity.class.getName();
	private static final boolean DEBUG = false;

	/**
	 * Set to this at the very start of onCreate and null before that, so any helper here that
	 * passes context must not run from field initializers or before onCreate.
	 */
	protected MyBaseActivity context;
	protected LinearLayout parentBaseLayout;
	protected ExpendLinearLayout containerBaseLayout;
	/**
	 * Regenerated on every crop() call and restored from the saved state, so the crop result can
	 * still be located after the activity is recreated while the crop screen was in front.
	 */
	public String cropPath;
	private String capturePath; // 拍照保存路径

	/**
	 * Position of the last ACTION_DOWN; dispatchTouchEvent compares it with the UP or CANCEL
	 * position to tell a tap from a drag.
	 */
	private float baseDispatchX = 0.0f;
	private float baseDispatchY = 0.0f;

	// ////////////////////////////////////////////////////////////
	// / METHODS
	// ////////////////////////////////////////////////////////////

	protected void showToast(int stringId)
	{
		ToastHelper.getInstance().showToast(context, stringId);
	}

	protected void showToast(String showStr)
	{
		ToastHelper.getInstance().showToast(context, showStr);
	}

	/**
	 * 子类一定得实现该方法，不需要时让该方法为空
	 */
	protected abstract void initView();

	protected abstract void initValues();

	protected abstract void initListeners();

	/**
	 * The cast is unchecked, so a wrong T only fails with ClassCastException where the caller
	 * assigns the result.
	 */
	protected <T> T getView(int id)
	{
		return (T) findViewById(id);
	}

	protected <T> T getView(View parentView, int id)
	{
		return (T) parentView.findViewById(id);
	}

	protected void addViewToContainer(View childView)
	{
		// Index 0 puts the child in front of any children the container already has, filling it in
		// both directions.
		LinearLayout.LayoutParams containerVLayoutlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		containerBaseLayout.addView(childView, 0, containerVLayoutlp);
	}

	// ////////////////////////////////////////////////////////////
	// / OVERRIDES
	// ////////////////////////////////////////////////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// context and the stack registration come first so initBeforeOnCreate and every later hook
		// can rely on them; initBeforeOnCreate runs before super.onCreate, which gives subclasses
		// a hook for work that must precede the framework's onCreate.
		context = this;
		isInitialed = false;
		ActivityStack.getInstance().addActivity(this);
		initBeforeOnCreate();
		super.onCreate(savedInstanceState);
		// The photo paths are restored before any hook runs, so an onActivityResult that arrives
		// after recreation still finds the file it expects.
		if (savedInstanceState != null)
		{
			capturePath = savedInstanceState.getString("capturePath");
			cropPath = savedInstanceState.getString("cropPath");
		}
		// The layout is resolved by name at runtime; initBaseView must follow this call because it
		// looks up views inside that layout.
		setContentView(DeviceResUtils.getResourceId(context, "activity_base", "layout"));
		initBaseView();
		initView();
		// The flag becomes true after initView and before initValues and initListeners, so a
		// subclass can tell whether its views already exist.
		isInitialed = true;
		initValues();
		initListeners();
	}

	protected void initBeforeOnCreate()
	{

	}

	/**
	 * If the inflated layout lacks either id, the field stays null and addViewToContainer would
	 * then fail.
	 */
	protected void initBaseView()
	{
		int containerLayoutId = DeviceResUtils.getResourceId(context, "ll_base_container", "id");
		int parentLayoutId = DeviceResUtils.getResourceId(context, "ll_base_parent", "id");
		parentBaseLayout = (LinearLayout) findViewById(parentLayoutId);
		containerBaseLayout = (ExpendLinearLayout) findViewById(containerLayoutId);
	}

	/**
	 * Written by startDownload before any permission prompt so the storage permission result can
	 * restart the same download.
	 */
	public String mLastUrl;
	@Override
	public void onBackPressed()
	{
		// finish() is called without super.onBackPressed(), so every subclass that does not
		// override this closes the screen directly.
		Log.i("chenyuan", "base press =======");
		finish();
	};

	@Override
	protected void onDestroy()
	{
		// The pending 60-second timeout is removed here, so the timeout task cannot fire against a
		// destroyed activity.
		ActivityStack.getInstance().removeActivity(this);
		cancelProgressBar();
		super.onDestroy();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// These keys must match the ones onCreate reads back.
		super.onSaveInstanceState(outState);
		outState.putString("capturePath", capturePath);
		outState.putString("cropPath", cropPath);
	}

	/**
	 * Both codes are public so subclasses can share them; onRequestPermissionsResult dispatches on
	 * them.
	 */
	public static final int REQ_PERM_CAMERA = 11003;
	private boolean cameraPermRequested; // 子类也用 11003 申请扫码权限，只有拍照申请的才在这里处理
	public static final int REQ_PERM_DOWNLOAD = 11004;
	
	public interface ImageSelectedListener
	{
		public void onImageSelected(String imagePath);
	}

	/**
	 * A null listener sends the final image to updateAvatar; showSelectPhotoDialog overwrites this
	 * on every call, so an earlier listener never outlives the next dialog.
	 */
	ImageSelectedListener imageSelectedListener;
	
	/**
	 * Only the image URL is set, so the share sheet opens with an image and no title, text or
	 * link.
	 */
	public void shareImage(String url)
	{
		LogUtils.logInfo(TAG, "shareImage: " + url);
		MyShareSdk cp = new MyShareSdk();
		cp.setImageUrl(url);
		cp.show(context);
	}
	/**
	 * Copies the web page's title, image, summary and link into the share sheet before showing it.
	 */
	public void shareWebviewImage(WebViewShareInfoModel share)
	{
		MyShareSdk cp = new MyShareSdk();
		cp.setTitle(share.getTitle());
		cp.setImageUrl(share.getImg());
		cp.setText(share.getJianjie());
		cp.setUrl(share.getUrl());
		cp.show(context);
	}

	
	
	
	// //////////////////////////////////////////////////////////////////////////////////////////////
	// CAMERA RELATED
	// //////////////////////////////////////////////////////////////////////////////////////////////

	

	public void getImageFromCamera()
	{
		// The camera writes to capturePath, a fresh timestamp-based name; onActivityResult later
		// crops that same file.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED))
		{
			Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
			capturePath = ImageLoadingUtils.generateFileName(String.valueOf(System.currentTimeMillis()));
			File file = new File(capturePath);
			if (!file.exists())
			{
				// Parent folders are created up front because the camera app writes straight to
				// this path.
				file.getParentFile().mkdirs();
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				// From Android N the URI is a FileProvider content URI, so the camera app needs
				// explicit read and write grants to store the photo.
				getImageByCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(context, file));
			getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
		} else
		{
			// Posted to the UI thread so the toast also works when this is called from a
			// background thread.
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					ToastHelper.getInstance().showToast(context, "请确认已经插入SD卡!");
				}
			});
		}
	}

	/*
	 * 根据相机和存储权限，先请求缺少的权限，否则直接拍照
	 */
	public void startgetImageFromCamera()
	{
		// Storage counts as granted only when both write and read are granted. Example: camera
		// granted but read denied gives bdcard false, so only the two storage permissions are
		// requested.
		int hascamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
		boolean bcamera = hascamera == PackageManager.PERMISSION_GRANTED;
		int hassdcard = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int hasreadsdcard = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
		boolean bdcard = hassdcard == PackageManager.PERMISSION_GRANTED && hasreadsdcard == PackageManager.PERMISSION_GRANTED;
		String[] reqPermissionArr = null;
		if (!bcamera && !bdcard)
		{
			reqPermissionArr = new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
		} else if (!bcamera)
		{
			reqPermissionArr = new String[] { Manifest.permission.CAMERA };
		} else if (!bdcard)
		{
			reqPermissionArr = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
		}
		if (reqPermissionArr != null)
		{
			// The flag is set only when a request is really sent, so a code 11003 result is
			// handled here only for this request.
			cameraPermRequested = true;
			ActivityCompat.requestPermissions(context, reqPermissionArr, REQ_PERM_CAMERA);
		} else
		{
			getImageFromCamera();
		}
	}

	/**
	 * autoCheck true means a silent check: no spinner and no "already latest" dialog; a manual
	 * check shows both.
	 */
	public void checkupdate(boolean autoCheck)
	{
		Log.i("checkUpdate", "11111");
		if (!autoCheck)
		{  //如果是自动升级检测  则不显示升级等待对话框
			showProgressBar(R.string.progress_doing);
		}
		
		((MyApplication) getApplication()).setShowUpdateDialog(true);
		PackageManager manager;
		PackageInfo info = null;
		manager = this.getPackageManager();
		try
		{
			info = manager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1)
		{
			e1.printStackTrace();
		}
		
		// If the package info cannot be read, the installed version counts as 0, so any positive
		// server version is treated as newer.
		final int currentVersionCode = info != null ? info.versionCode : 0;
 		ServiceFactory.create(IUserService.class).gengxin().enqueue(new HttpCommonCallback<BaseHttpResponse<GengxinResponseData>>(context)
		{
			@Override
			protected void doSuccessResponse(Call<BaseHttpResponse<GengxinResponseData>> call, BaseHttpResponse<GengxinResponseData> response)
			{
				MyBaseActivity.this.cancelProgressBar();
				GengxinResponseData responseData = response.getData();
				LogUtils.logInfo(MyBaseActivity.TAG, "getServiceData success, " + JsonUtils.toJson(responseData));
				boolean upate = false;
				// The server marks a mandatory update with the value 1; any other value makes it
				// optional.
				if (responseData.getUpdate() == 1)
				{
					upate = true;
				}
				String description = responseData.getDescription();
				final String url = responseData.getUrl();
				// Example: installed version 12, server version 13 and update 1 give the mandatory
				// dialog, whose second button closes this activity; update 0 gives the optional
				// dialog; a server version of 12 or lower falls through to the last branch.
				if (currentVersionCode < responseData.getVertion_ID() && upate)
				{
					DialogUtils.showConfirmDialog(context, "新版本提醒", description, "退出", new DialogClickListener()
					{
						@Override
						public void onClick(Dialog dialog, View view)
						{
							startDownload(url);
						}
					}, new DialogClickListener()
					{
						@Override
						public void onClick(Dialog dialog, View view)
						{  //退出应用
							// Leaving is the only way out of a mandatory update, apart from
							// starting the download.
							finish();
							((MyApplication) getApplication()).setShowUpdateDialog(false);
						}
					}, true);
				} else if (currentVersionCode < responseData.getVertion_ID())
				{

					DialogUtils.showConfirmDialog(context, "新版本提醒", description, "取消", new DialogClickListener()
					{
						@Override
						public void onClick(Dialog dialog, View view)
						{
							startDownload(url);
						}
					}, new DialogClickListener()
					{
						@Override
						public void onClick(Dialog dialog, View view)
						{
							((MyApplication) getApplication()).setShowUpdateDialog(false);
						}
					}, true);
				} else
				{   //已是最新版本的对话框
					// After an automatic check that finds no newer version nothing is shown; the
					// progress bar was already cancelled at the top of the callback.
					if (!autoCheck)
					{
						DialogUtils.showConfirmDialog(context, "已是最新版本");
						MyBaseActivity.this.cancelProgressBar();
					}
				}
			};

		});
	}
	/**
	 * Download needs both storage permissions; if either is missing, the same URL is retried from
	 * onRequestPermissionsResult through mLastUrl.
	 */
	public void startDownload(String url)
	{
		LogUtils.logInfo(TAG, "startDownload, url: " + url);
		boolean firstPrem = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		boolean secondPrem = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		boolean synchroPrem = firstPrem && secondPrem;
		mLastUrl = url;
		String[] reqPermissionArr = null;
		if (!synchroPrem)
		{
			reqPermissionArr = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };

		}
		if (reqPermissionArr != null)
		{
			ActivityCompat.requestPermissions(context, reqPermissionArr, REQ_PERM_DOWNLOAD);
		} else
		{
			downLoadApk(url);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode)
		{
		// Only grantResults[0] decides the outcome, which is the first permission that was
		// requested: CAMERA when it was missing, otherwise WRITE_EXTERNAL_STORAGE.
		case REQ_PERM_CAMERA:
		{
			if (!cameraPermRequested)
			{
				// A code 11003 result that did not come from startgetImageFromCamera is left to
				// the subclass that asked for it.
				return;
			}
			// The flag is cleared before acting, so a repeated result does not open the camera
			// twice.
			cameraPermRequested = false;
			// If request is cancelled, the result arrays are empty
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				getImageFromCamera();
			} else
			{
				ToastHelper.getInstance().showToast(context, "请至权限中心打开本应用的相机访问权限");
			}
			return;
		}
		case REQ_PERM_DOWNLOAD:
		{
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				((MyApplication) getApplication()).initialCacheFile();
				startDownload(mLastUrl);
			} else
			{
				ToastHelper.getInstance().showToast(context, "请至权限中心打开本应用的存储访问权限");
			}
			break;
		}
		default:
			break;
		}

	}

	/**
	 * The system prompt returns REQUEST_ENABLE_BT, which has no branch in this class's
	 * onActivityResult, so only a subclass override can react to it.
	 */
	public void showBLEDialog()
	{
		Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
	}


	public static final int REQUEST_ENABLE_BT = 10;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		LogUtils.logDebug(TAG, "onActivityResult, requestCode: " + requestCode);
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK, such as a cancelled camera or crop, are ignored; the
		// generated paths are simply left unused.
		if (resultCode == RESULT_OK)
		{
			if (requestCode == REQUEST_CODE_PICK_IMAGE)
			{
				if (data != null)
				{
					crop(data.getData());
				}
			} else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA)
			{
				// Depends on capturePath being set by getImageFromCamera or restored in onCreate;
				// the camera result carries no data of its own, because the photo went to
				// EXTRA_OUTPUT.
				crop(getUriForFile(context, new File(capturePath)));
			} else if (requestCode == REQUEST_CODE_CROP)
			{
				// The crop screen wrote its output to cropPath, so that path is what is handed on.
				if (imageSelectedListener != null)
				{
					imageSelectedListener.onImageSelected(cropPath);
				} else
				{
					updateAvatar(cropPath);
				}
			}
		}
	}

	/**
	 * 调用系统裁剪，输出 250x250 的正方形图片到 cropPath
	 */
	public void crop(Uri uri)
	{
		// The 1:1 aspect ratio and the 250x250 output make a square image. With return-data false
		// the bitmap is not returned in the Intent; the crop screen writes it to the EXTRA_OUTPUT
		// file at the new cropPath.
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		cropIntent.setDataAndType(uri, "image/*");
		cropIntent.putExtra("crop", "true");
		cropIntent.putExtra("aspectX", 1);
		cropIntent.putExtra("aspectY", 1);
		cropIntent.putExtra("outputX", 250);
		cropIntent.putExtra("outputY", 250);
		cropIntent.putExtra("outputFormat", "JPEG");
		cropIntent.putExtra("noFaceDetection", true);
		cropIntent.putExtra("return-data", false);
		cropPath = ImageLoadingUtils.generateFileName(String.valueOf(System.currentTimeMillis()));
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(context, new File(cropPath)));
		startActivityForResult(cropIntent, REQUEST_CODE_CROP);
	}

	/**
	 * Returns false both on devices with no adapter and when Bluetooth is switched off.
	 */
	public boolean isBLEEnabled()
	{
		BluetoothManager btManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		BluetoothAdapter mBluetoothAdapter = btManager.getAdapter();
		if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled())
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * Touch handling: a DOWN followed by an UP or CANCEL that moved less than 10dp on each axis
	 * counts as a tap. Example at density 3: the limit is 30px, so DOWN (100,200) and UP (110,215)
	 * is a tap.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
		{
			baseDispatchX = ev.getX();
			baseDispatchY = ev.getY();
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
		{
			float eventX = ev.getX();
			float eventY = ev.getY();
			if (Math.abs(baseDispatchX - eventX) < DensityUtils.dpToPx(context, 10) && Math.abs(baseDispatchY - eventY) < DensityUtils.dpToPx(context, 10))
			{
				View v = getCurrentFocus();
				// isShouldHideInput returns true only for a non-null EditText, so v is safe to use
				// on the next lines.
				if (isShouldHideInput(v, ev))
				{

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null)
					{
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
				// After a tap, whether or not the keyboard was hidden, the event goes through the
				// normal activity dispatch.
				return super.dispatchTouchEvent(ev);
			}
			break;
		}
		}

		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev))
		{
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
	 */
	public boolean isShouldHideInput(View v, MotionEvent event)
	{
		// The bounds use strict comparisons, so a touch exactly on the edge counts as outside.
		// Example: an EditText at (40,300) that is 600x120 spans to (640,420); a touch at (50,350)
		// keeps the keyboard, and one at (50,500) hides it.
		if (v != null && (v instanceof EditText))
		{
			int[] leftTop =
			{ 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom)
			{
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * At most one dialog is tracked; showProgressBar cancels the previous one before creating the
	 * next.
	 */
	private ProgressDialog mProgressDialog = null;

	/**
	 * Public so other code can tell whether initView has already run for this activity.
	 */
	public boolean isInitialed = false;

	/**
	 * Empty hook for subclasses.
	 */
	public void closeOtherLoadingDialog()
	{

	}

	public void showProgressBar(int strId)
	{
		String showStr = getResources().getString(strId);
		showProgressBar(showStr);
	}

	/**
	 * Any existing dialog and timeout are cleared first, so only one spinner and one 60000 ms
	 * timeout exist at a time. The dialog cannot be dismissed by the user and closes only through
	 * cancelProgressBar or the timeout.
	 */
	public void showProgressBar(String showStr)
	{
		cancelProgressBar();
		mProgressDialog = ProgressDialog.show(context, null, showStr, true);
		mProgressDialog.setCancelable(false);
		mProgressBarSuperHandler.postDelayed(mProgressBarSuperTask, 60000);
	}

	/**
	 * The timeout callback is removed even when no dialog is showing; exceptions from cancelling a
	 * dialog whose window is gone are caught and logged.
	 */
	public void cancelProgressBar()
	{
		try
		{
			if (mProgressDialog != null && mProgressDialog.isShowing())
			{
				mProgressDialog.cancel();
				mProgressDialog = null;
			}
			mProgressBarSuperHandler.removeCallbacks(mProgressBarSuperTask);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 进度时间到之后执行，子类重写该方法，来添加操作
	 */
	public void onProgressTimeoutFired()
	{

	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, the
	 * main thread, so the timeout task runs on the UI thread.
	 */
	Handler mProgressBarSuperHandler = new Handler();

	Runnable mProgressBarSuperTask = new Runnable()
	{
		@Override
		public void run()
		{
			cancelProgressBar();
			onProgressTimeoutFired();
		}
	};

	/**
	 * Assigned on the download thread; a null value after download returns is treated as failure.
	 */
	HttpURLConnection mHttpURLConnection;
	ProgressDialog mDownloadDialog;

	/**
	 * Nothing starts if the activity is closing or the dialog could not be shown. Progress
	 * callbacks arrive on the download thread and are posted to the UI thread; at 100 percent the
	 * dialog is dismissed and installation starts with the downloaded file name.
	 */
	private void downLoadApk(String url)
	{
		if (isFinishing() || isDestroyed())
		{
			return;
		}
		mDownloadDialog = showDownloadDialog();
		if (mDownloadDialog != null)
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					final String fileName = FileDownloader.getFileName(url);
					mHttpURLConnection = FileDownloader.download(url, fileName, new OnDimensionsChangedListener()
					{
						@Override
						public void onDimensionsChanged(final int percent, final int max)
						{
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									if (mDownloadDialog != null)
									{
										mDownloadDialog.setProgress(percent);
									}
								}
							});
							if (percent == 100)
							{
								MyBaseActivity.this.runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										ToastHelper.getInstance().showToast(context, "下载完成");
										if (mDownloadDialog != null && mDownloadDialog.isShowing())
										{
											mDownloadDialog.dismiss();
										}
										MyBaseActivity.installApkFile(context, fileName);
									}
								});
							}
						}
					});
					if (mHttpURLConnection == null)
					{
						MyBaseActivity.this.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								if (mDownloadDialog != null && mDownloadDialog.isShowing())
								{
									mDownloadDialog.dismiss();
								}
								ToastHelper.getInstance().showToast(context, "APP下载失败");
							}
						});
					}
				}
			}).start();
		}

	}
	/**
	 * The maximum is 100, so the percent values from the download map directly onto the bar; on
	 * any failure null is returned and downLoadApk skips the download.
	 */
	private ProgressDialog showDownloadDialog()
	{
		LogUtils.logWarn(TAG, "showDownloadDialog");
		ProgressDialog d = null;
		try
		{
			d = new ProgressDialog(this);
			d.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			d.setCancelable(false);
			d.setCanceledOnTouchOutside(false);
			d.setTitle("提示");
			d.setMax(100);
			d.setMessage("下载中...");
			d.show();
		} catch (Exception e)
		{
			e.printStackTrace();
			d = null;
		}
		return d;
	}

	/**
	 * From Android N a FileProvider content URI with a read grant is used; if building it throws,
	 * and below N, a file URI is used instead. setFlags replaces the flags rather than adding to
	 * them, so each branch ends with exactly the flag it sets last.
	 */
	public static void installApkFile(Context context, String fileName)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			try
			{
				//Android7.0
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(getUriForFile(context, fileName), "application/vnd.android.package-archive");
			} catch (Exception e)
			{
				intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		} else
		{
			intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	
	
	/**
	 * On N and above the authority is the app id plus ".filepath", which must match the provider
	 * declared by the app, and the file must sit under a path that provider exposes.
	 */
	public static Uri getUriForFile(Context context, String filePath)
	{
		return getUriForFile(context, new File(filePath));
	}
	public static Uri getUriForFile(Context context, File file)
	{

		// A null argument throws here explicitly instead of failing later inside FileProvider or
		// Uri.
		if (context == null || file == null)
		{
			throw new NullPointerException();
		}
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			uri = FileProvider.getUriForFile(context,AppUtils.getAppId(context)+".filepath", file);
		} else
		{
			uri = Uri.fromFile(file);
		}
		return uri;
	}

	/**
	 * toFile must end with a separator because names are appended to it directly. Example:
	 * copy("/a/", "/b/") with file x and folder d calls CopySdcardFile("/a/x", "/b/x") and
	 * copy("/a/d/", "/b/d/"). It returns -1 only when the source is missing, and 0 otherwise,
	 * whatever the inner copies return.
	 */
	public int copy(String fromFile, String toFile)
	{
		File root = new File(fromFile);
		if (!root.exists())
		{
			return -1;
		}

		File[] currentFiles;
		currentFiles = root.listFiles();
		File targetDir = new File(toFile);
		if (!targetDir.exists())
		{
			targetDir.mkdirs();
		}
		for (int i = 0; i < currentFiles.length; i++)
		{
			if (currentFiles[i].isDirectory())
			{
				copy(currentFiles[i].getPath() + "/", toFile + currentFiles[i].getName() + "/");
			} else
			{
				CopySdcardFile(currentFiles[i].getPath(), toFile + currentFiles[i].getName());
			}
		}
		return 0;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1 at end of file; any exception gives -1, and
	 * success gives 0.
	 */
	public int CopySdcardFile(String fromFile, String toFile)
	{
		try
		{
			InputStream fosfrom = new FileInputStream(fromFile);
			OutputStream fosto = new FileOutputStream(toFile);
			byte bt[] = new byte[1024];
			int c;
			while ((c = fosfrom.read(bt)) > 0)
			{
				fosto.write(bt, 0, c);
			}
			fosfrom.close();
			fosto.close();
			return 0;

		} catch (Exception ex)
		{
			return -1;
		}
	}

	/**
	 * The gallery library saves and crops into the app's image folder and opens in single-choice
	 * mode with Glide as the image loader. The chosen original, not the crop, is copied to a new
	 * timestamp-based path, which is then handed to the listener or to updateAvatar.
	 */
	private void getImageFromRx()
	{
		RxGalleryFinalApi.setImgSaveRxSDCard(StoragePaths.saveImageDir);
		RxGalleryFinalApi.setImgSaveRxCropSDCard(StoragePaths.saveImageDir);
		RxGalleryFinal.with(context).image().radio().imageLoader(ImageLoaderType.GLIDE).subscribe(new RxBusResultDisposable()
		{
			@Override
			protected void onEvent(Object imageRadioResultEvent)
			{
				handleResult((ImageRadioResultEvent) imageRadioResultEvent);
			}

			protected void handleResult(ImageRadioResultEvent imageRadioResultEvent)
			{
				String filePath = ImageLoadingUtils.generateFileName(String.valueOf(System.currentTimeMillis()));
				Log.i(MyBaseActivity.TAG, "imageRadioResultEvent.getResult().getCropPath(): " + imageRadioResultEvent.getResult().getCropPath());
				Log.i(MyBaseActivity.TAG, "imageRadioResultEvent.getResult().getOriginalPath(): " + imageRadioResultEvent.getResult().getOriginalPath());

				// a failed copy (-1) leaves nothing whole to upload
				if (CopySdcardFile(imageRadioResultEvent.getResult().getOriginalPath(), filePath) != 0)
				{
					return;
				}
				if (imageSelectedListener != null)
				{
					imageSelectedListener.onImageSelected(filePath);
				} else
				{
					updateAvatar(filePath);
				}
			}
		}).openGallery();
	}

	/**
	 * The spinner shown here stays up through both requests and is cancelled only when the second
	 * request, in updateUserHeadInfo, succeeds. The file is sent as the multipart part named
	 * "file".
	 */
	private void updateAvatar(String filePath)
	{
		showProgressBar(R.string.progress_doing);
		LogUtils.logInfo(TAG, "updateAvatar, path: " + filePath);
		// create RequestBody instance from file
		File file = new File(filePath);
		RequestBody descriptionBody = RequestBody.create(MediaType.parse("multipart/form-data"), "head image");
		RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
		MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
		ServiceFactory.create(IUserService.class).uploadImage(body).enqueue(new HttpCommonCallback<BaseHttpResponse<String>>(context)
		{
			@Override
			protected void doSuccessResponse(Call<BaseHttpResponse<String>> call, BaseHttpResponse<String> response)
			{
				String head = response.getData();
				LogUtils.logInfo(MyBaseActivity.TAG, "updateAvatar success, " + JsonUtils.toJson(head));
				// The value returned by the upload becomes the head value sent in the second
				// request.
				updateUserHeadInfo(head);
			}
		});
	}

	/**
	 * 更新头像状态。
	 */
	private void updateUserHeadInfo(final String head)
	{
		SetUserHeadRequest userHeadRequest = new SetUserHeadRequest();
		userHeadRequest.setHead(head);
		ServiceFactory.create(IUserService.class).setUserHead(userHeadRequest).enqueue(new HttpCommonCallback<BaseHttpResponse<String>>(context)
		{
			@Override
			protected void doSuccessResponse(Call<BaseHttpResponse<String>> call, BaseHttpResponse<String> response)
			{
				String head = response.getData();
				LogUtils.logInfo(MyBaseActivity.TAG, "updateUserHeadInfo success, " + JsonUtils.toJson(head));
				// The head value from the server is stored locally first, so initValues can show
				// the new avatar when it runs again for the subclass to refresh its views.
				UserInfoUtils.saveHead(context, head);
				MyBaseActivity.this.cancelProgressBar();
				initValues();
			}
		});
	}

	public void showSelectPhotoDialog()
	{
		showSelectPhotoDialog(null);
	}

	/**
	 * Position 0 opens the gallery and 1 the camera; 2, the last item, has no case, so it only
	 * closes the list.
	 */
	public void showSelectPhotoDialog(ImageSelectedListener listener)
	{
		ArrayList<String> userHeadItem = new ArrayList<String>();
		userHeadItem.add("相册");
		userHeadItem.add("相机");
		userHeadItem.add("取消");
		this.imageSelectedListener = listener;
		DialogUtils.showListDialog(context, "修改头像", userHeadItem, new ItemSelectListener()
		{
			@Override
			public void onItemSelected(int position, String name)
			{
				switch (position)
				{
				case 0:
					getImageFromRx();
					break;
				case 1:
					startgetImageFromCamera();
					break;
				}
			}
		});
	}

	
	public void showWebView(String title, String url)
	{
		showWebViewWithBack(title, url, -1);
	}

	/**
	 * A req_code of 0 or below, as showWebView passes with -1, starts the page without expecting a
	 * result; a positive code returns through onActivityResult.
	 */
	public void showWebViewWithBack(String title, String url, int req_code)
	{
		Intent intent = new Intent(context, WebviewNewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_TITLE", title);
		bundle.putString("EXTRA_URL", url);
		intent.putExtras(bundle);
		if (req_code > 0)
		{
			startActivityForResult(intent, req_code);
		} else
		{
			startActivity(intent);
		}
	}

}
