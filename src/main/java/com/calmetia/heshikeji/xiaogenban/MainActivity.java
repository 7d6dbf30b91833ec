/*
 * Runs the app's main screen: a bottom radio group paired with a ViewPager, whose pages are built
 * from server-supplied tab models plus one device page, and which coordinates Bluetooth
 * connections to devices. A device picked in the scanner is first checked for registration with
 * the server and only then handed to the BackgroundScanAutoConnected singleton to connect; the
 * server record is parked in mLastConnectDeviceAuth until the login-state callback consumes it.
 * Each HTTP callback writes its result into local stores (user info, device models, system
 * settings) instead of returning it, and later steps read those stores back. onCreate registers
 * the Bluetooth receiver and both connection listeners before the first scan starts, and onDestroy
 * removes them. Every page in mFragmentList is cast to BasicControlFragment when refreshing,
 * selecting or handling back presses.
 */
package com.calmetia.heshikeji.xiaogenban;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Dialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorravik.libs.finger.FingerException;
import com.dorravik.libs.finger.RxFingerPrinter;
import com.dorravik.libs.listener.DialogClickListener;
import com.dorravik.libs.listener.InputDialogListener;
import com.dorravik.libs.listener.ItemSelectListener;
import com.dorravik.libs.utils.DensityUtils;
import com.dorravik.libs.utils.DialogUtils;
import com.dorravik.libs.utils.GlobalGatt;
import com.dorravik.libs.utils.HexUtils;
import com.dorravik.libs.utils.JsonUtils;
import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.Md5Utils;
import com.dorravik.libs.utils.MyBaseActivity;
import com.dorravik.libs.utils.MyFragmentPagerAdapter;
import com.dorravik.libs.utils.ScreenUtils;
import com.dorravik.libs.utils.ToastHelper;
import com.dorravik.libs.utils.ViewUtils;
import com.dorravik.libs.view.FingerPrinterView;
import com.calmetia.heshikeji.xiaogenban.backgroundscan.BackgroundScanAutoConnected;
import com.calmetia.heshikeji.xiaogenban.fragment.BasicControlFragment;
import com.calmetia.heshikeji.xiaogenban.fragment.MainDeviceFragment;
import com.calmetia.heshikeji.xiaogenban.fragment.MainSubViewFragment;
import com.calmetia.heshikeji.xiaogenban.fragment.ScannerFragment;
import com.calmetia.heshikeji.xiaogenban.fragment.WebviewFragment;
import com.calmetia.heshikeji.xiaogenban.http.base.BaseHttpResponse;
import com.calmetia.heshikeji.xiaogenban.http.callback.HttpCommonCallback;
import com.calmetia.heshikeji.xiaogenban.http.request.user.DeviceBaseRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.DeviceIsRegisterRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.GetAgentInfoRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.GetDeviceInfoRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.SetWexinPressRequest;
import com.calmetia.heshikeji.xiaogenban.http.response.user.AgentInfoResponseData;
import com.calmetia.heshikeji.xiaogenban.http.response.user.DeviceModelResponseData;
import com.calmetia.heshikeji.xiaogenban.http.service.IUserService;
import com.calmetia.heshikeji.xiaogenban.model.DeviceModel;
import com.calmetia.heshikeji.xiaogenban.model.HttpCarInfoModel;
import com.calmetia.heshikeji.xiaogenban.model.HttpCompanyInfoModel;
import com.calmetia.heshikeji.xiaogenban.model.HttpMainBottomModel;
import com.calmetia.heshikeji.xiaogenban.model.HttpUserInfoModel;
import com.calmetia.heshikeji.xiaogenban.model.SystemSettingModel;
import com.calmetia.heshikeji.xiaogenban.utils.AppStateManager;
import com.calmetia.heshikeji.xiaogenban.utils.DataCallback;
import com.calmetia.heshikeji.xiaogenban.utils.DeviceModelStore;
import com.calmetia.heshikeji.xiaogenban.utils.ServiceFactory;
import com.calmetia.heshikeji.xiaogenban.utils.ValidationUtils;
import com.calmetia.heshikeji.xiaogenban.utils.SystemSettingStore;
import com.calmetia.heshikeji.xiaogenban.utils.UserInfoUtils;
import com.calmetia.heshikeji.xiaogenban.utils.LocationSupport;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MainActivity extends MyBaseActivity implements View.OnClickListener, AccessibilityManager.AccessibilityStateChangeListener,RadioGroup.OnCheckedChangeListener, ScannerFragment.OnDeviceSelectedListener {
    /**
     * Debug switch: when true, every guarded LogUtils call in this class runs; being a
     * compile-time constant, setting it false lets those branches drop out.
     */
    private static final boolean D = true;
	private static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; starts at 0, so the
	 * first back press always shows the toast instead of exiting.
	 */
	private long mLastClickTime;
	
	/**
	 * Scanner dialog currently or last shown; kept so showSelectDevicesDialog can skip creating a
	 * second one while the first is visible.
	 */
	ScannerFragment mScanDialog;

	/**
	 * Server record for the device the user just chose, saved by checkAuthInfo before connecting
	 * and cleared in onLoginStateChange once used; null means the connection came from
	 * auto-connect.
	 */
	private DeviceModelResponseData mLastConnectDeviceAuth;
	MyBroadcastReceiver mMyBroadcastReceiver;
	private RadioGroup mrgMain;
	private RadioButton mrbDevice,mrbCamera,mrbLocation,mrbMore,mrbAbout;
	private ViewPager mvpMain;
	/**
	 * Pages backing the ViewPager, rebuilt by initViewPage; either five entries (four tab pages
	 * plus the device page) or one (the device page alone). Every entry must extend
	 * BasicControlFragment, or the casts in notifyDataChangeToChild, onBackPressed and
	 * onPageSelected throw ClassCastException.
	 */
	private ArrayList<Fragment> mFragmentList;
	
    /**
     * Listens only for Bluetooth adapter state changes, so that turning Bluetooth back on restarts
     * background scanning without the user doing anything.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            
            if(!TextUtils.isEmpty(action) && action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)){  
                // A missing extra yields -1, which matches no adapter state and falls to default,
                // so only an explicit STATE_ON triggers a scan.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);  
                switch (state) {  
                case BluetoothAdapter.STATE_ON:  
                    startAutoConnect();
                    break;  
                default:  
                    break;  
                }
            }
        }
    }

    /**
     * Builds and posts a Message to mHandler, with -1 as the sentinel for "leave this arg unset";
     * for example SendMessage(5, null, -1, 3) posts what=5, arg1=0 (the obtained Message's
     * default), arg2=3, obj=null.
     */
    private void SendMessage(int what, Object obj, int arg1, int arg2) {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            if (arg1 != -1) {
                msg.arg1 = arg1;
            }
            if (arg2 != -1) {
                msg.arg2 = arg2;
            }
            if (obj != null) {
                msg.obj = obj;
            }
            mHandler.sendMessage(msg);
        } else {
            Log.e(TAG, "handler is null, can't send message");
        }
    }
    
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                default:
                    break;
            }
        }
    };
    
    /**
     * Registered once from onCreate; the matching unregister happens in onDestroy, so the receiver
     * lives for the whole activity lifetime.
     */
    private void registerBroadcast() {
    	mMyBroadcastReceiver = new MyBroadcastReceiver();
    	IntentFilter bluetoothFilter = new IntentFilter();
    	bluetoothFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(mMyBroadcastReceiver, bluetoothFilter);
	}
    
    private void unRegisterBroadcast() {
    	// Guards against onDestroy running when registerBroadcast never assigned the receiver.
    	if (mMyBroadcastReceiver != null) {
            unregisterReceiver(mMyBroadcastReceiver);
        }
	}
    
	/**
	 * Creates the fingerprint reader disabled; showFingerCheckDialog later starts it, so this must
	 * have run (it does in onCreate) before that dialog can be shown.
	 */
	private void initRxFinger(){
		rxfingerPrinter = new RxFingerPrinter(this);
		rxfingerPrinter.setEnabled(false);
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (D) LogUtils.logDebug(TAG, "onCreate");
        
        // GlobalGatt is initialised before anything below that scans, connects or reads device
        // names through it.
        GlobalGatt.getInstance().init();
        
        registerBroadcast();
        
        // Both listeners are added before startAutoConnect, so connection results from the very
        // first scan reach this activity.
        AppStateManager.getInstance().addCallback(mEnjetManagerCallback);
        BackgroundScanAutoConnected.getInstance().addListener(mBackgroundScanCallback);
        
        startAutoConnect();

        // syncUserInfo may also start a scan once the server returns the user's authorised device
        // address, in addition to the scan started just above.
        syncUserInfo();
        checkAndStartInfoEditActivity();
        
        initRxFinger();

        // AppStateManager is initialised here but only started at the end of onCreate, after the
        // callbacks, settings requests and phone-binding check are in place.
        AppStateManager.getInstance().init();

        {
	        MyApplication application = (MyApplication)getApplication();
	        // The application object remembers whether the update dialog was already shown, so a
	        // re-created activity does not prompt again.
	        if( !application.isShowUpdateDialog() ){
	        	checkupdate(true);
	        }
        }

        // Kept in a field because onDestroy must remove this same listener and isServiceEnabled
        // queries it.
        accessibilityManager = (AccessibilityManager)getSystemService(Context.ACCESSIBILITY_SERVICE);
        accessibilityManager.addAccessibilityStateChangeListener(this);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // Fetches the startup images and tips, and also the bottom-tab models through
        // getBottomUrlData.
        getServiceData();
        
        // Turn on hardware acceleration for the window
        try {
			// Build.VERSION.SDK is a string; if it does not parse, the exception is swallowed and
			// the window flag is just not set.
			if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception e) {
		}
        
        ((MyApplication)getApplication()).JPushSetAlais();
        
        // When GPS is off the location settings screen is opened immediately, without asking
        // first.
        if (!LocationSupport.isGpsOpen(context))
        {
        	LocationSupport.openLocationSettings(context);
        }
        
        // Asks the server whether a phone number is bound; if not, the bind screen opens on top of
        // this one.
        checkBondPhoneInfo();
        
        // Started last, after every listener and request above has been set up.
        AppStateManager.getInstance().start();
    }

    private void onDataChangedView() {
    	initValues();
        
	}
	/**
	 * Each resume re-checks the accessibility service and refreshes user, list and tab data, so
	 * changes made on other screens show up on return.
	 */
	@Override
    public void onResume() {
        if (D) LogUtils.logDebug(TAG, "onResume");
        
        super.onResume();
        
        // Service未开启，提示用户
		checkAndEnableService();
		
		fetchUserInfo();
		// Also runs from getServiceData during onCreate, so two tab requests can be in flight at
		// startup; the comparison in the callback avoids a rebuild when nothing changed.
		getBottomUrlData();
	}

    
    /**
     * Refreshes the authorised device record and then the car and company lists; the two are
     * independent requests whose callbacks may arrive in either order.
     */
    private void fetchUserInfo() {
    	syncUserInfo();
    	syncShowListInfo();
    }
    /**
     * Fetches the car and company lists only for roles 0 and 1, caching each result in
     * SystemSettingStore; when nobody is logged in or the role is anything else, nothing is
     * requested.
     */
    private void syncShowListInfo() {
    	LogUtils.logDebug(TAG, "syncShowListInfo");
    	
    	HttpUserInfoModel userInfo = UserInfoUtils.getUserInfo(context);
    	if (userInfo == null) {
    		// not logged in
    		return;
    	}
    	
    	// A role of -1 is treated as 0, so an unset role still counts as an ordinary user.
    	int role = userInfo.getUserRole() != -1 ? userInfo.getUserRole() : 0;
    	switch (role) {
    	case 0:
    	case 1:
    		break;
    		
    	default:
    		LogUtils.logWarn(TAG, "syncShowListInfo, error user role, role: " + role);
    		return;
    	}

    	// The two list requests are sent back to back and do not depend on each other; each
    	// callback saves only its own list.
    	IUserService service = ServiceFactory.create(IUserService.class);
    	HttpCommonCallback<BaseHttpResponse<List<HttpCarInfoModel>>> carHttpCommonCallback = new HttpCommonCallback<BaseHttpResponse<List<HttpCarInfoModel>>>(context) {
			@Override
			protected void doSuccessResponse(Call<BaseHttpResponse<List<HttpCarInfoModel>>> call, BaseHttpResponse<List<HttpCarInfoModel>> response) {
				List<HttpCarInfoModel> result = response.getData();
				SystemSettingStore.saveCarList(MainActivity.this.context, result);
			}
		};
		service.carGetList().enqueue(carHttpCommonCallback);
		
		IUserService companyService = ServiceFactory.create(IUserService.class);
		HttpCommonCallback<BaseHttpResponse<List<HttpCompanyInfoModel>>> companyHttpCommonCallback =  new HttpCommonCallback<BaseHttpResponse<List<HttpCompanyInfoModel>>>(context) {
			@Override
			protected void doSuccessResponse(Call<BaseHttpResponse<List<HttpCompanyInfoModel>>> call, BaseHttpResponse<List<HttpCompanyInfoModel>> response) {
				List<HttpCompanyInfoModel> result = response.getData();
				SystemSettingStore.saveCompanyList(MainActivity.this.context, result);
			}
		};
		companyService.companyGetList().enqueue(companyHttpCommonCallback);

    }
    
    /**
     * Loads startup data that is only cached, never shown here: the bottom tabs, a list of image
     * strings and a tips text, each stored in SystemSettingModel.
     */
    private void getServiceData() {
    	getBottomUrlData();
    	
		IUserService service = ServiceFactory.create(IUserService.class);
		HttpCommonCallback<BaseHttpResponse<List<String>>> httpCommonCallback = new HttpCommonCallback<BaseHttpResponse<List<String>>>(context) {
			@Override
			protected void doSuccessResponse(Call<BaseHttpResponse<List<String>>> call, BaseHttpResponse<List<String>> response) {
				List<String> result = response.getData();
				LogUtils.logInfo(TAG, "getServiceData success, " + JsonUtils.toJson( result ) );
				
				ArrayList<String> infoModels = new ArrayList<String>();
				infoModels.addAll(result);
				
		        // The setting is re-read inside the callback, just before it is saved, so a field
		        // written meanwhile by another callback (the tips below or the tab models) is kept
		        // rather than overwritten by a stale copy.
		        SystemSettingModel systemSetting = SystemSettingStore.getSystemSetting(MainActivity.this.context);
				systemSetting.setKaijiImg(infoModels);
				SystemSettingStore.saveSystemSetting(MainActivity.this.context, systemSetting);
			}
		};
		service.kaijiImg().enqueue(httpCommonCallback);
    	
		IUserService tipsService = ServiceFactory.create(IUserService.class);
		HttpCommonCallback<BaseHttpResponse<String>> tipsCallback = new HttpCommonCallback<BaseHttpResponse<String>>(context) {
			@Override
			protected void doSuccessResponse(Call<BaseHttpResponse<String>> call, BaseHttpResponse<String> response) {
				String result = response.getData();
				LogUtils.logInfo(TAG, "callWechatGroupTitle success, " + JsonUtils.toJson( result ) );
				
		        // Same read-modify-save pattern as the image callback, touching only the tips
		        // field.
		        SystemSettingModel systemSetting = SystemSettingStore.getSystemSetting(MainActivity.this.context);
				systemSetting.setWechatTips(result);
				SystemSettingStore.saveSystemSetting(MainActivity.this.context, systemSetting);
			}
		};
		tipsService.wechatTips().enqueue(tipsCallback);
    	
    }
	/**
	 * Fetches the bottom-tab models and rebuilds the pager only when they differ from the cached
	 * ones or the current page count does not match them. Relies on initViewPage having already
	 * built mFragmentList.
	 */
	private void getBottomUrlData(){
		LogUtils.logInfo(TAG, "getBottomUrlData()");
		IUserService service = ServiceFactory.create(IUserService.class);
		HttpCommonCallback<BaseHttpResponse<List<HttpMainBottomModel>>> httpCommonCallback = new HttpCommonCallback<BaseHttpResponse<List<HttpMainBottomModel>>>(context) {
			@Override
			protected void doSuccessResponse(Call<BaseHttpResponse<List<HttpMainBottomModel>>> call, BaseHttpResponse<List<HttpMainBottomModel>> response) {
				List<HttpMainBottomModel> result = response.getData();
				LogUtils.logInfo(TAG, "getBottomUrlData success, " + JsonUtils.toJson( result ) );
				ArrayList<HttpMainBottomModel> infoModels = new ArrayList<HttpMainBottomModel>();
				infoModels.addAll(result);
				String json = JsonUtils.toJson(infoModels);
				SystemSettingModel systemSetting = SystemSettingStore.getSystemSetting(MainActivity.this.context);
				// Rebuild when the serialised models differ, or when the page count is not models
				// plus one device page: with four models five pages are expected, so a pager still
				// holding only the fallback single page (1 != 4 + 1) is rebuilt even if the JSON
				// matches.
				if (!json.equals(JsonUtils.toJson(systemSetting.getHttpMainBottomModels())) || mFragmentList.size() !=infoModels.size() +1){
					LogUtils.logInfo(TAG, "getBottomUrlData success refresh()");
					systemSetting.setHttpMainBottomModels(infoModels);
					SystemSettingStore.saveSystemSetting(MainActivity.this.context, systemSetting);
					
					// The models are saved before initViewPage because initViewPage reads them
					// back from SystemSettingStore, not from this callback.
					initViewPage();
				}
			}
		};
		service.getMainBottom().enqueue(httpCommonCallback);
    
	}
    
    /**
     * Fetches the server record of the user's authorised device, stores it, and when nothing is
     * connected saves that address as a known device and starts background scanning so it can
     * auto-connect.
     */
    public void syncUserInfo() {
    	LogUtils.logInfo(TAG, "syncUserInfo()");
    	
    	HttpUserInfoModel userInfo = UserInfoUtils.getUserInfo(context);
    	if (userInfo == null) {
    		// not logged in
    		return;
    	}
    	int deviceId = userInfo.getDeviceAuth();
    	// 0 and -1 are only logged here; the request below still goes out with that id.
    	if (deviceId == 0 || deviceId == -1) {
    		LogUtils.logInfo(TAG, "syncUserInfo() error device Id");
    	}
    	
    	GetDeviceInfoRequest requestData = new GetDeviceInfoRequest();
    	requestData.setId(deviceId);
    	IUserService service = ServiceFactory.create(IUserService.class);
    	HttpCommonCallback<BaseHttpResponse<DeviceModelResponseData>> httpCommonCallback = new HttpCommonCallback<BaseHttpResponse<DeviceModelResponseData>>(context) {
			@Override
			protected void doSuccessResponse(Call<BaseHttpResponse<DeviceModelResponseData>> call, BaseHttpResponse<DeviceModelResponseData> response) {
				DeviceModelResponseData result = response.getData();
				LogUtils.logInfo(TAG, "syncUserInfo, " + JsonUtils.toJson( result ) );

				UserInfoUtils.saveDeviceAuth(MainActivity.this.context, result);

				// While something is already connected the scan is not restarted, so an active
				// connection is left alone.
				if (!AppStateManager.getInstance().isConnected()) {
					DeviceModel deviceModel = new DeviceModel();
					deviceModel.setAddress(result.getDeviceAddress());
					// The address is also stored as the device name, so until renamed the device
					// is listed under its address.
					deviceModel.setName(result.getDeviceAddress());
					DeviceModelStore.saveDeviceModel(MainActivity.this.context, deviceModel);
					
					BackgroundScanAutoConnected.getInstance().startScan();
				}

			}
		};
		service.getDeviceInfo(requestData).enqueue(httpCommonCallback);
    }

    /**
     * Any result other than 1 opens BondPhoneActivity with a toast asking the user to bind a phone
     * number; 1 does nothing.
     */
    private void checkBondPhoneInfo(){
    	IUserService service = ServiceFactory.create(IUserService.class);
    	HttpCommonCallback<BaseHttpResponse<Integer>> httpCommonCallback = new HttpCommonCallback<BaseHttpResponse<Integer>>(context) {
			@Override
			protected void doSuccessResponse(Call<BaseHttpResponse<Integer>> call, BaseHttpResponse<Integer> response) {
				Integer result = response.getData();
				LogUtils.logInfo(TAG, "checkBondPhoneInfo success, " + JsonUtils.toJson( result ) );
				if (result.intValue() != 1) {
					Intent intent = new Intent(MainActivity.this.context, BondPhoneActivity.class);
					startActivity(intent);
					ToastHelper.getInstance().showToast(MainActivity.this.context, "请先绑定手机号");
				}
			}
		};
		service.getWechatIsPass().enqueue(httpCommonCallback);
    }
    
    
    private void checkAndStartInfoEditActivity() {
    	HttpUserInfoModel userInfo = UserInfoUtils.getUserInfo(context);
    	
    	int userRole = 0;
    	if (userInfo != null) {
    		userRole = userInfo.getUserRole() != -1 ? userInfo.getUserRole() : 0;
    	}
    	
    	if (userRole == 2) {
    		// no extra step for agent accounts
    	}
    	
    }
    
    private AccessibilityManager accessibilityManager;
    
    /**
     * Only for logged-in users. On API 24 and above, offers to open accessibility settings when
     * this app's service is not enabled; on older versions shows a notice that the click feature
     * is unsupported and, if confirmed, turns it off on the server.
     */
    private void checkAndEnableService() {
    	
    	 if (UserInfoUtils.isLoggedIn(context)) {
     		// Strictly greater than M, so API 23 itself takes the older-version branch.
     		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
     			
     			if (!isServiceEnabled()) {
        			DialogUtils.showConfirmDialog(context, 
        					String.format(getString(R.string.turn_on_dialog), getString(R.string.app_name)),
        					new DialogClickListener() {
    							
    							@Override
    							public void onClick(Dialog dialog, View view) {
    								openAccessibility();
    							}
    						}, null, true);
        		}
     			
     		} else {
				DialogUtils.showConfirmDialog(context,
						"Android版本低于Android7.0，暂不支持<微信点击>功能，请关闭",
						new DialogClickListener() {
							@Override
							public void onClick(Dialog dialog, View view) {
								// Sends 0 to switch the click option off on the server; the local
								// flag is cleared and the pages refreshed only after the server
								// reports success.
								SetWexinPressRequest requestData = new SetWexinPressRequest();
								requestData.setIsWechatPress(0);
						    	IUserService service = ServiceFactory.create(IUserService.class);
								service.setWexinPress(requestData).enqueue(new HttpCommonCallback<BaseHttpResponse<String>>(MainActivity.this.context) {
									@Override
									protected void doSuccessResponse(Call<BaseHttpResponse<String>> call, BaseHttpResponse<String> response) {
										String result = response.getData();
										Log.i(TAG, "mcbWechatClick onCheckedChanged: " + result);
										LogUtils.logInfo(TAG, "Login success, " + JsonUtils.toJson(result));
										UserInfoUtils.setWechatPress(MainActivity.this.context, false);
								        initValues();
									}
								});
							}
						}, null, false);
			}
     		
		}
    	 
    	 
    }
    
    /**
     * Looks for this app's own accessibility service among the enabled services with generic
     * feedback; the expected id is the package name followed by the service's class path.
     */
    private boolean isServiceEnabled() {
        List<AccessibilityServiceInfo> accessibilityServices =
                accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC);
        for (AccessibilityServiceInfo info : accessibilityServices) {
        	if (D) LogUtils.logInfo(TAG, "isServiceEnabled, info: " + info.getId());
            // Exact string comparison, so the service must be declared under that relative class
            // name in this package for the check to pass.
            if (info.getId().equals(getPackageName() + "/.services.WechatPressService")) {
            	if (D) LogUtils.logInfo(TAG, "isServiceEnabled, true");
                return true;
            }
        }

        if (D) LogUtils.logWarn(TAG, "isServiceEnabled, false");
        return false;
    }


    @Override
    protected void initListeners() {
    	mrgMain.setOnCheckedChangeListener(this);
    }

    /**
     * Refreshes every page; called after connection changes, device removal and the click setting
     * change so the pages show current stored data.
     */
    @Override
    public void initValues() {
    	if (D) LogUtils.logDebug(TAG, "initValues");
        notifyDataChangeToChild();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (D) LogUtils.logDebug(TAG, "onDestroy()");
        unRegisterBroadcast();
        
        AppStateManager.getInstance().removeCallback(mEnjetManagerCallback);
        BackgroundScanAutoConnected.getInstance().removeListener(mBackgroundScanCallback);

        // Removes the same listener added in onCreate, so the accessibility manager no longer
        // calls into a destroyed activity.
        accessibilityManager.removeAccessibilityStateChangeListener(this);
    }

    ///// Test Funcs

    public void testFuncAddAddr() {
        // Resets the counter so the run starts at address suffix 0.
        lastTestAddCount = 0;
        testFuncAddAddrWorker();
        showProgressBar(R.string.progress_doing);
    }

    /**
     * Each call builds one address whose last two bytes hold lastTestAddCount in big-endian order,
     * then increments the counter; once it reaches 800 the progress bar is cancelled instead.
     */
    public void testFuncAddAddrWorker() {
        byte[] addr = { (byte)0xBC, 0x58, (byte)0xD4, 0x4B, 0x00, 0x00 };

        if ( (lastTestAddCount != 800) ) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Example: with lastTestAddCount 300 (0x012C), addr[4] becomes 0x01 and addr[5]
            // becomes 0x2C.
            addr[0+4] = (byte)( (lastTestAddCount>>(8*1)) & 0xFF );
            addr[1+4] = (byte)( (lastTestAddCount>>(8*0)) & 0xFF );

            lastTestAddCount++;

            String addrStr = HexUtils.toColonHex(addr);

            addAddressToServer(addrStr);
        }
        else {
            cancelProgressBar();
        }
    }
    /**
     * Counter shared between testFuncAddAddr and its worker across calls.
     */
    int lastTestAddCount = 0;
    private void addAddressToServer(String addrStr) {
    }

    /**
     * Wraps one server tab model as JSON in the "EXTRA_MODEL" argument, so the page receives it
     * through its arguments bundle.
     */
    private MainSubViewFragment generateWebViewFragment(HttpMainBottomModel model) {
        MainSubViewFragment fragment = new MainSubViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_MODEL", JsonUtils.toJson(model));
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Overload building a plain web page from a title and URL passed as "EXTRA_TITLE" and
     * "EXTRA_URL" arguments.
     */
    private WebviewFragment generateWebViewFragment(String title, String url) {
        WebviewFragment fragment = new WebviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TITLE", title);
        bundle.putString("EXTRA_URL", url);
        fragment.setArguments(bundle);
        return fragment;
    }

	/**
	 * Rebuilds the pager from the cached tab models. With at least four models, the first four
	 * become pages titled on the four tab buttons and the device page is appended fifth; otherwise
	 * only the device page is used and those four tab buttons are hidden. Models after the fourth
	 * are ignored.
	 */
	private void initViewPage() {
		ArrayList<HttpMainBottomModel> infoModels = SystemSettingStore.getSystemSetting(context).getHttpMainBottomModels();
		Fragment firstFragment, secondFragment, thirdFragment, fourthFragment, mainDeviceFragment;
		// A null or short list (for example three models) takes the fallback branch, so the pager
		// never has fewer than four tab pages while the buttons are visible.
		if(infoModels !=null && infoModels.size() >= 4){
			firstFragment = generateWebViewFragment(infoModels.get(0));
			secondFragment = generateWebViewFragment(infoModels.get(1));
			thirdFragment = generateWebViewFragment(infoModels.get(2));
			fourthFragment = generateWebViewFragment(infoModels.get(3));
			mrbDevice.setText(infoModels.get(0).getName());
			mrbCamera.setText(infoModels.get(1).getName());;
			mrbLocation.setText(infoModels.get(2).getName());;
			mrbMore.setText(infoModels.get(3).getName());;
			
			mrbDevice.setVisibility(View.VISIBLE);
			mrbCamera.setVisibility(View.VISIBLE);
			mrbLocation.setVisibility(View.VISIBLE);
			mrbMore.setVisibility(View.VISIBLE);
			mainDeviceFragment = new MainDeviceFragment(); 
			
        	// A fresh list is created on every rebuild, and the adapter below receives this new
        	// list.
        	mFragmentList = new ArrayList<Fragment>();
            mFragmentList.add(firstFragment);
            mFragmentList.add(secondFragment);
            mFragmentList.add(thirdFragment);
            mFragmentList.add(fourthFragment);
            mFragmentList.add(mainDeviceFragment);
		}else{
			ArrayList<HttpMainBottomModel> defaultModels = new ArrayList<HttpMainBottomModel>();
			HttpMainBottomModel firstModel = new HttpMainBottomModel();
			firstModel.setName("百度");
			firstModel.setUrl("https://www.baidu.com");
    		defaultModels.add(firstModel);
    		HttpMainBottomModel secondModel = new HttpMainBottomModel();
    		secondModel.setName("百度地图");
			secondModel.setUrl("https://map.baidu.com");
    		defaultModels.add(secondModel);
    		HttpMainBottomModel thirdModel = new HttpMainBottomModel();
    		thirdModel.setName("百度新闻");
			thirdModel.setUrl("https://news.baidu.com");
    		defaultModels.add(thirdModel);
    		HttpMainBottomModel fourthModel = new HttpMainBottomModel();
    		fourthModel.setName("百度");
			fourthModel.setUrl("https://www.baidu.com");
    		defaultModels.add(fourthModel);
			mainDeviceFragment = new MainDeviceFragment(); 
			
        	// In this branch the device page sits at index 0, so position 0 of the pager is the
        	// device page rather than a tab page.
        	mFragmentList = new ArrayList<Fragment>();
            mFragmentList.add(mainDeviceFragment);
            
			mrbDevice.setVisibility(View.GONE);
			mrbCamera.setVisibility(View.GONE);
			mrbLocation.setVisibility(View.GONE);
			mrbMore.setVisibility(View.GONE);
		}
		
        // A new adapter and page listener are attached on every rebuild, replacing the previous
        // ones.
        mvpMain.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList));
        mvpMain.setOnPageChangeListener(new mOnPageChangeListener());
        // With at most five pages, a limit of 4 keeps every page alive whichever page is current.
        mvpMain.setOffscreenPageLimit(4);// 设置预加载的页面数
        // Always returns to the first page after a rebuild.
        changeFragment(0);
		
	}
    /**
     * Background scanning is stopped first so it does not run alongside the scan in the picker
     * dialog; a new dialog is created only when none is currently visible.
     */
    public void showSelectDevicesDialog() {
        BackgroundScanAutoConnected.getInstance().stopScan();
    	
    	if (mScanDialog == null || !mScanDialog.isVisible()) {
			final FragmentManager fragmentManager = getSupportFragmentManager();
			mScanDialog = ScannerFragment.getInstance(context);
			mScanDialog.registerListen(this);
			mScanDialog.show(fragmentManager,"scan_fragment");
		}
    }
    
    /**
     * Renaming needs a live connection, so without one only a toast is shown. The input is
     * prefilled with the name GlobalGatt reports for the stored device's address.
     */
    public void showChangeNameDialog() {
    	if (!AppStateManager.getInstance().isConnected()) {
    		ToastHelper.getInstance().showToast(context, R.string.no_connect);
    		return;
		}
    	
    	DeviceModel deviceModel = DeviceModelStore.getDeviceModel(context, AppStateManager.getInstance().getConnectedAddress());
    	
    	String oldDeviceName = GlobalGatt.getInstance().getDeviceName(deviceModel.getAddress());
    	
    	DialogUtils.showInputDialog(context,
    			getString(R.string.modify_name),
    			oldDeviceName,
    			new InputDialogListener() {
    				@Override
    				public void onInput(Dialog dialog, View view, String content) {
    					// The progress bar shown here is cleared by cancelProgressBar in the
    					// AppStateManager callback below.
    					showProgressBar(R.string.modify_name);
    					AppStateManager.getInstance().renameDevice(content);
    				}
    			});
    	
    }
    
    /**
     * Checks a typed password locally: empty and badly formatted input are rejected with a toast;
     * otherwise its MD5 in upper case must equal the password stored in the user info before the
     * device manager opens.
     */
    public void showPwdDialog() {
    	DialogUtils.showInputDialog(context, "请输入密码", "", new InputDialogListener() {
			@Override
			public void onInput(Dialog dialog, View view, String content) {
				if (TextUtils.isEmpty(content)) {
					ToastHelper.getInstance().showToast(context, "密码不能为空");
    				return;
				}
				
    			if (!ValidationUtils.isValidPassword(content)) {
    				ToastHelper.getInstance().showToast(context, "密码格式不正确");
    				return;
    			}
    			HttpUserInfoModel userInfo = UserInfoUtils.getUserInfo(context);
    			
    			// Upper-casing makes the comparison match a stored hash written in upper-case hex;
    			// a lower-case stored hash would never match.
    			String enterpwdMd5 = Md5Utils.md5(content).toUpperCase();
    			String oldpwdMd5 = userInfo.getPassword();
    			if ( ! oldpwdMd5.equals(enterpwdMd5)) {
    				ToastHelper.getInstance().showToast(context, "密码不正确");
    				return;
    			}
    			showDeviceManager();
			}
		});
    }
    
    /**
     * When the saved login password is empty, the device manager opens with no check; otherwise
     * the user picks password or fingerprint, and the third entry just closes the list.
     */
    public void showDeviceManagerPermissionCheck() {
		String pwd = UserInfoUtils.getLoginInfo(context).getUserPsw();
		LogUtils.logInfo(TAG, "showDeviceManagerPermissionCheck()");
		
		if (TextUtils.isEmpty(pwd)) {
			showDeviceManager();
		} else {
			ArrayList<String> items = new ArrayList<String>();
			items.add("登录密码");
			items.add("指纹");
			items.add("取消");
			
			// Indexes follow the items list above: 0 password, 1 fingerprint, 2 cancel.
			DialogUtils.showListDialog(context, "请选择密码输入方式", items, new ItemSelectListener() {
				@Override
				public void onItemSelected(int index, String text) {
					switch (index) {
					case 0:
						showPwdDialog();
						break;
					case 1:
						showFingerCheckDialog(MainActivity.this.context,null);
						break;
					case 2:
						break;
					default:
						break;
					}
					
				}
			});
		}
		
    }
	/**
	 * Opens a different device-manager screen for each role: 0 and 1 (and -1, treated as 0) the
	 * ordinary list, 2 the agent list, 3 the group list.
	 */
	private void showDeviceManager() {
		HttpUserInfoModel userInfo = UserInfoUtils.getUserInfo(context);
    	
    	if (userInfo == null) {
    		LogUtils.logWarn(TAG, "showDeviceManager, user is null");
    		return;
    	}
    	
    	int role = userInfo.getUserRole() != -1 ? userInfo.getUserRole() : 0;
    	LogUtils.logWarn(TAG, "showDeviceManager, role: " + role);
    	
    	switch (role) {
    	case 0:
		case 1:
			{
				Intent intent = new Intent(context, DeviceManagerListActivity.class);
				startActivity(intent);
			}
			break;
			
		case 2:
			{
				Intent intent = new Intent(context, AgentDeviceManagerListActivity.class);
				startActivity(intent);
			}
			break;
			
		case 3:
			{
				Intent intent = new Intent(context, GroupDeviceManagerListActivity.class);
				startActivity(intent);
			}
			break;
			
		// Any other role opens nothing, and only the role log line above records the attempt.
		default:
			break;
		}
	}
	
	/**
	 * Inflates the layout, binds the pager and the five tab buttons, then builds the pages from
	 * whatever tab models are already cached.
	 */
	@Override
	protected void initView() {
		addViewToContainer(View.inflate(context, R.layout.activity_main, null));
		
		// 控件绑定
		mvpMain = (ViewPager)findViewById(R.id.vpMain);
		mrgMain = (RadioGroup)findViewById(R.id.rgMain);
		mrbDevice = (RadioButton)findViewById(R.id.rbDevice);
		mrbCamera = (RadioButton)findViewById(R.id.rbCamera);
		mrbLocation = (RadioButton)findViewById(R.id.rbLocation);
		mrbMore = (RadioButton)findViewById(R.id.rbMore);
		mrbAbout = (RadioButton)findViewById(R.id.rbAbout);
		
		initViewPage();
	}

	
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (D) LogUtils.logDebug(TAG, "onActivityResult, requestCode: " + requestCode);
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Only prompts when Bluetooth is off; when it is already on nothing happens.
	 */
	private void startBluetooth() {
		if (!isBLEEnabled()) {
			showBLEDialog();
		}
	}
	

	/**
	 * Connects straight to a saved device, without the server registration check that the
	 * BluetoothDevice overload runs through checkAuthInfo.
	 */
	public void onDeviceSelected(DeviceModel deviceModel) {
        showProgressBar(String.format(getString(R.string.connect_with_device_name), deviceModel.getName()));
        
        // The scan is stopped before connecting so scanning does not run during the connection
        // attempt.
        BackgroundScanAutoConnected.getInstance().stopScan();
        BackgroundScanAutoConnected.getInstance().connect(GlobalGatt.getInstance().getBluetoothAdapter().getRemoteDevice(deviceModel.getAddress()));	
        
	}
	
	/**
	 * Per-device action dialog with connect, rename, remove and cancel; each action dismisses the
	 * dialog first.
	 */
	public void showDeviceManagerDialog(final DeviceModel deviceModel) {
		final Dialog deviceDialog = new Dialog(context, R.style.huahan_dialog);
		View contentView = View.inflate(context, R.layout.dialog_device_manager, null);
		
		TextView tvName = (TextView)ViewUtils.findView(contentView, R.id.tvName);
		tvName.setText(deviceModel.getName());
		
		final TextView tvConnect = (TextView)ViewUtils.findView(contentView, R.id.tvConnect);
		final TextView tvRename = (TextView)ViewUtils.findView(contentView, R.id.tvRename);
		final TextView tvRemove = (TextView)ViewUtils.findView(contentView, R.id.tvRemove);
		final TextView tvCancel = (TextView)ViewUtils.findView(contentView, R.id.tvCancel);
		
		deviceDialog.setContentView(contentView);
		WindowManager.LayoutParams lp = deviceDialog.getWindow().getAttributes();
		// Dialog width is screen width minus 60dp; for example a 1080px screen at 3x density gives
		// 1080 - 180 = 900px.
		lp.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 60.0F);

		deviceDialog.getWindow().setAttributes(lp);
		
		tvCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deviceDialog.dismiss();
			}
		});
		
		tvConnect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deviceDialog.dismiss();
				onDeviceSelected(deviceModel);
			}
		});
		tvRename.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deviceDialog.dismiss();
				
				// Rename only applies to the device currently connected; another saved device just
				// gets the not-connected toast.
				if (!AppStateManager.getInstance().isConnectedTo(deviceModel.getAddress())) {
					ToastHelper.getInstance().showToast(context, R.string.no_connect);
					return;
				}

				showChangeNameDialog();
			}
		});
		tvRemove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deviceDialog.dismiss();
				// A connected device is disconnected before its record is removed; the pages are
				// then refreshed from the updated store.
				if (AppStateManager.getInstance().isConnectedTo(deviceModel.getAddress())) {
					BackgroundScanAutoConnected.getInstance().disconnect();
				}
				
				DeviceModelStore.removeDeviceModel(context, deviceModel.getAddress());
				initValues();
			}
		});
		
		deviceDialog.show();
		
	}
	
	/**
	 * Created in initRxFinger and reused for every fingerprint dialog.
	 */
	RxFingerPrinter rxfingerPrinter;
	
	
	/**
	 * Starts the fingerprint reader and shows a dialog whose view drives the outcome: the observer
	 * turns each reader result into a view state, and the view's state listener acts on it,
	 * opening the device manager on success or resetting for another try on failure. The cancel
	 * listener, if given, runs after the dialog closes.
	 */
	public void showFingerCheckDialog(final Context context, final DialogClickListener cancelListener) {
        final Dialog fingerDialog = new Dialog(context, R.style.huahan_dialog);
        View contentView = View.inflate(context, R.layout.dialog_finger_check, null);
        final FingerPrinterView fpv = (FingerPrinterView) ViewUtils.findView(contentView, R.id.fpv);
        final TextView tv_dialog_cancel = (TextView) ViewUtils.findView(contentView, R.id.tv_dialog_cancel);
        

        fingerDialog.setContentView(contentView);
        WindowManager.LayoutParams lp = fingerDialog.getWindow().getAttributes();
        lp.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 60.0F);

        fingerDialog.getWindow().setAttributes(lp);

        tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fingerDialog.dismiss();

				if (cancelListener != null) {
					cancelListener.onClick(fingerDialog, tv_dialog_cancel);
				}
			}
		});
        // Success and failure are handled through view states rather than directly in onNext, so
        // the view shows its result state before the dialog reacts.
        fpv.setOnStateChangedListener(new FingerPrinterView.OnStateChangedListener() {
			@Override
			public void onStateChanged(int state) {
				// 2: recognized, 1: failed, 0: idle
				if (state == FingerPrinterView.STATE_CORRECT_PWD){
					ToastHelper.getInstance().showToast(context, "指纹识别成功");
					showDeviceManager();
					fingerDialog.dismiss();
				}
				if (state == FingerPrinterView.STATE_WRONG_PWD){
					ToastHelper.getInstance().showToast(context, "指纹识别失败，请重试");
					// Resetting to idle after a failure lets the next reader result be shown
					// again.
					fpv.setState(FingerPrinterView.STATE_NO_SCANING);	
				}
				
			}
        	
        });
        
        // On start, a view left in a success or failure state is reset to idle, and an idle view
        // is put into scanning; a view already scanning is left as is.
        io.reactivex.observers.DisposableObserver observer = new io.reactivex.observers.DisposableObserver<Boolean>() {
			@Override
			public void onStart() {
				if (fpv.getState() != FingerPrinterView.STATE_SCANING){
					if (fpv.getState() == FingerPrinterView.STATE_CORRECT_PWD
							|| fpv.getState() == FingerPrinterView.STATE_WRONG_PWD){
						fpv.setState(FingerPrinterView.STATE_NO_SCANING);
					}else{
						fpv.setState(FingerPrinterView.STATE_SCANING);
					}
				}
			}
			@Override
			public void onError(Throwable e) {
				// Only FingerException errors are shown and close the dialog; any other error
				// leaves the dialog open.
				if (e instanceof FingerException){
					ToastHelper.getInstance().showToast(context, ((FingerException)e).getErrorMessage());
					fingerDialog.dismiss();
				}
			}

			@Override
			public void onComplete() {
			}

			@Override
			public void onNext(Boolean value) {
				handleResult(value);
			}
			// true maps to the success state and false to the failure state, which the state
			// listener above then handles.
			public void handleResult(Boolean result){
				if (result) {
					fpv.setState(FingerPrinterView.STATE_CORRECT_PWD);
				}else{
					fpv.setState(FingerPrinterView.STATE_WRONG_PWD);
				}
			}
		};
		// The reader is started before subscribing, and the same observer is also handed to the
		// reader through setObserver.
		rxfingerPrinter.start();
		rxfingerPrinter.getObservable().subscribe(observer);
		rxfingerPrinter.setObserver(observer);
        fingerDialog.show();
	}
	
	/**
	 * Scans only when nothing is connected; called from onCreate and whenever Bluetooth turns on.
	 */
	public void startAutoConnect() {
    	if (!AppStateManager.getInstance().isConnected()) {
            BackgroundScanAutoConnected.getInstance().startScan();
        }
	}
	
	/**
	 * The current page gets the back press first; if it does not consume it, the activity closes
	 * only when two presses come within 3000ms.
	 */
	@Override
	public void onBackPressed() {

		boolean isHandled = false;
		// Indexes mFragmentList with the pager's current item, so the list must match the
		// adapter's pages, which initViewPage keeps true by giving both the same list.
		BasicControlFragment cFragment = (BasicControlFragment)mFragmentList.get(mvpMain.getCurrentItem());
		if (cFragment != null) {
			isHandled = cFragment.onBackPressed();
		}
		
		if (!isHandled) {
			// Example: a press at 10000ms shows the toast and records 10000; a second press at
			// 11500 (1500 <= 3000) exits, while one at 14000 (4000 > 3000) just shows the toast
			// again.
			if ((System.currentTimeMillis() - mLastClickTime) > 3000) {
				ToastHelper.getInstance().showToast(this, R.string.main_exit);
	            mLastClickTime = System.currentTimeMillis();
	        } else {
				super.onBackPressed();
			}
		}
	}
	
    /**
     * Keeps the radio buttons in step with swipes: highlights the button for the new page and
     * tells every page whether it is now the selected one.
     */
    private class mOnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int state) { 
        } 
        
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		
        @Override
        public void onPageSelected(int position) {
        	
        	// Captured before the loop so each page can be compared by identity against the
        	// selected one.
        	Fragment cFragment = mFragmentList.get(position);
        	
        	mrbDevice.setTextColor(getResources().getColor(R.color.rb_text));
        	mrbCamera.setTextColor(getResources().getColor(R.color.rb_text));
        	mrbLocation.setTextColor(getResources().getColor(R.color.rb_text));
        	mrbMore.setTextColor(getResources().getColor(R.color.rb_text));
        	mrbAbout.setTextColor(getResources().getColor(R.color.rb_text));
        	
        	// Positions 0 to 4 map to the five buttons in layout order; checking a button also
        	// fires onCheckedChanged, which sets the pager to the page it is already on.
        	switch (position) {
			case 0:
	        	mrbDevice.setChecked(true);
	        	mrbDevice.setTextColor(getResources().getColor(R.color.rb_text_sel));
				break;
			case 1:
	        	mrbCamera.setChecked(true);
	        	mrbCamera.setTextColor(getResources().getColor(R.color.rb_text_sel));
				break;
			case 2:
	        	mrbLocation.setChecked(true);
	        	mrbLocation.setTextColor(getResources().getColor(R.color.rb_text_sel));
				break;
			case 3:
	        	mrbMore.setChecked(true);
	        	mrbMore.setTextColor(getResources().getColor(R.color.rb_text_sel));
				break;
			case 4:
	        	mrbAbout.setChecked(true);
	        	mrbAbout.setTextColor(getResources().getColor(R.color.rb_text_sel));
				break;
			default:
				break;
			}
        	
        	
        	
            // Every page is notified, with true only for the selected one, so pages can pause or
            // resume their work.
            for (int i = 0; i < mFragmentList.size(); i++) 
            { 
            	BasicControlFragment basicFragment = ((BasicControlFragment)mFragmentList.get(i));
                basicFragment.onFragmentSelected(basicFragment == cFragment); 
            }

          
        } 
    }
	/**
	 * Single entry point for page switches from both the radio group and a rebuild.
	 */
	private void changeFragment(int index) {
		mvpMain.setCurrentItem(index);
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

	/**
	 * Maps each tab button to its pager index, the reverse of the mapping in onPageSelected.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {

		case R.id.rbDevice:
			changeFragment(0);
			break;
		case R.id.rbCamera:
			changeFragment(1);
			break;
		case R.id.rbLocation:
			changeFragment(2);
			break;
		case R.id.rbMore:
			changeFragment(3);
			break;
		case R.id.rbAbout:
			changeFragment(4);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Sends a broadcast, wrapped in a PendingIntent, to the system settings widget provider; a
	 * cancelled PendingIntent is only logged.
	 */
	public static final void openGPS(Context context) {
		LogUtils.logInfo(TAG, "openGPS");
		
		Intent intent = new Intent();
		intent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
		intent.addCategory("android.intent.category.ALTERNATIVE");
		intent.setData(Uri.parse("custom:3"));
		try {
			PendingIntent.getBroadcast(context, 0, intent, 0).send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Location counts as on when either the GPS or the network provider is enabled.
	 */
	public static final boolean isOPen(final Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return gps || network;
	}

	/**
	 * Opens the system accessibility settings; if no activity can handle that intent, a toast asks
	 * the user to enable the service by hand.
	 */
	public void openAccessibility() {
		LogUtils.logWarn(TAG, "openAccessibility");
		try {
			startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
		} catch (Exception e) {
			ToastHelper.getInstance().showToast(context, String.format(getString(R.string.turn_on_error_toast), getString(R.string.app_name)));
			e.printStackTrace();
		}
	}
    
    /**
     * Called from the scanner dialog; unlike the DeviceModel overload, it verifies the device with
     * the server before any connection is attempted.
     */
    @Override
    public void onDeviceSelected(BluetoothDevice device) {
    	
    	showProgressBar(String.format(getString(R.string.connect_with_device_name), device.getName()));
        checkAuthInfo(device);
	}
    
    /**
     * Asks the server about the device's registration and connects only when the device has a
     * manager and is not currently held by another user. Failure responses clear the progress bar
     * and show a not-authorised toast.
     */
    public void checkAuthInfo(final BluetoothDevice device) {
    	DeviceIsRegisterRequest requestData = new DeviceIsRegisterRequest();
    	requestData.setDeviceAddress(device.getAddress());
    	
    	IUserService service = ServiceFactory.create(IUserService.class);
    	HttpCommonCallback<BaseHttpResponse<DeviceModelResponseData>> httpCommonCallback = new HttpCommonCallback<BaseHttpResponse<DeviceModelResponseData>>(context) {
    		@Override
    		protected void doFailResponse(Call<BaseHttpResponse<DeviceModelResponseData>> call, BaseHttpResponse response) {
    			if (D) LogUtils.logDebug(TAG, "checkAuthInfo, doFailResponse()");
    			cancelProgressBar();
    			showToast(R.string.device_not_auth);
    		}
    		
    		@Override
    		protected void doSuccessResponse(Call<BaseHttpResponse<DeviceModelResponseData>> call, BaseHttpResponse<DeviceModelResponseData> response) {
    			DeviceModelResponseData result = response.getData();
				LogUtils.logInfo(TAG, "checkAuthInfo, " + JsonUtils.toJson( result ) );
    			
    			// No manager means the device was never bound, so the user is told to bind it
    			// through device management first.
    			if (result.getDeviceManager() == null) {
    				cancelProgressBar();
        			DialogUtils.showConfirmDialog(MainActivity.this.context, "设备尚未捆绑在主管名下，请先通过“设备管理”的添加设备功能，扫描绑定设备。");
				} else if (result.getDeviceCurrentAuth() != null && result.getDeviceCurrentAuth().getId() != UserInfoUtils.getUserId(MainActivity.this.context)) {
    				// A current holder whose id differs from the logged-in user blocks the
    				// connection; a null holder is allowed through.
    				cancelProgressBar();
        			DialogUtils.showConfirmDialog(MainActivity.this.context, "设备已被其他用户绑定，不允许连接。");
				} else {
					// The record must be saved before connecting, because onLoginStateChange reads
					// it once the login succeeds.
					mLastConnectDeviceAuth = result;
        			connectDevice(device);
				}
    			
    		}
		};
		service.deviceIsRegister(requestData).enqueue(httpCommonCallback);
	}

	/**
	 * Stops background scanning and then connects to this exact device.
	 */
	public void connectDevice(BluetoothDevice device) {
        BackgroundScanAutoConnected.getInstance().stopScan();
        BackgroundScanAutoConnected.getInstance().connect(device);
	}
	
    /**
     * Clears any pending progress bar and refreshes the pages on every AppStateManager result,
     * whether status is true or false.
     */
    private DataCallback mEnjetManagerCallback = new DataCallback() {
    	
		@Override
		public void onResult(boolean status) {
			LogUtils.logInfo(TAG, "onConnectionStateChange, status: " + status);
			
			cancelProgressBar();
			initValues();
			
		}
    };
    
    /**
     * Reports background connection results: errors show the code in a toast, and login changes
     * toast the outcome, sync the device's server data on success and refresh the pages either
     * way.
     */
    private BackgroundScanAutoConnected.ConnectionListener mBackgroundScanCallback = new BackgroundScanAutoConnected.ConnectionListener() {

		@Override
		public void onError(int errorCode) {
			Log.i(TAG, "onError: errorCode: " + errorCode);
			
			cancelProgressBar();
			ToastHelper.getInstance().showToast(context, String.format(getString(R.string.failed_to_connect_remote), "" + errorCode));
		}

		@Override
		public void onLoginStateChange(boolean bStatus) {
			Log.i(TAG, "onLoginStateChange: status: " + bStatus);
			
			cancelProgressBar();
			
			// On success, a record saved by checkAuthInfo is used directly and then cleared, so a
			// later auto-connect does not reuse it; without one, the record is fetched by the
			// connected address.
			if (bStatus) {
				ToastHelper.getInstance().showToast(context, R.string.connect_success);
				
				if (mLastConnectDeviceAuth != null) {
					updateConnectDeviceInfo(mLastConnectDeviceAuth);
					mLastConnectDeviceAuth = null; 
				} else {
					updateDeviceInfo(AppStateManager.getInstance().getConnectedAddress(), true);
				}
			} else {
				ToastHelper.getInstance().showToast(context, R.string.error_disconnect);
			}
			
			initValues();
		}
	};
	
	/**
	 * Fetches the server record for an address and passes it to updateConnectDeviceInfo;
	 * isConnectDevice decides whether the connection is also reported to the server.
	 */
	public void updateDeviceInfo(String address, final boolean isConnectDevice) {
		LogUtils.logDebug(TAG, "updateDeviceInfo, address: " + address + ", isConnectDevice: " + isConnectDevice);
		
    	DeviceIsRegisterRequest requestData = new DeviceIsRegisterRequest();
    	requestData.setDeviceAddress(address);
    	
    	IUserService service = ServiceFactory.create(IUserService.class);
    	HttpCommonCallback<BaseHttpResponse<DeviceModelResponseData>> httpCommonCallback = new HttpCommonCallback<BaseHttpResponse<DeviceModelResponseData>>(context) {
    		
    		@Override
    		protected void doFailResponse(Call<BaseHttpResponse<DeviceModelResponseData>> call, BaseHttpResponse response) {
    			if (D) LogUtils.logDebug(TAG, "updateDeviceInfo, doFailResponse()");
    			cancelProgressBar();
    			showToast(R.string.device_not_auth);
    		}
    		
    		@Override
    		protected void doSuccessResponse(Call<BaseHttpResponse<DeviceModelResponseData>> call, BaseHttpResponse<DeviceModelResponseData> response) {
    			DeviceModelResponseData result = response.getData();
				LogUtils.logInfo(TAG, "updateDeviceInfo, " + JsonUtils.toJson( result ) );

    			updateConnectDeviceInfo(result, isConnectDevice);
    			
    		}
		};
		service.deviceIsRegister(requestData).enqueue(httpCommonCallback);
        
	}
	
	private void updateConnectDeviceInfo(DeviceModelResponseData result) {
		updateConnectDeviceInfo(result, true);
	}

	/**
	 * Saves the device record as the user's authorisation, reports the connection when asked, then
	 * caches the device agent's info if the record has an agent.
	 */
	private void updateConnectDeviceInfo(DeviceModelResponseData result, boolean isConnectDevice) {
		LogUtils.logInfo(TAG, "updateConnectDeviceInfo, deviceAuth: " + JsonUtils.toJson(result));
		
		// Saved before the requests below, so the stored record is current even if they fail.
		UserInfoUtils.saveDeviceAuth(context, result);
		
		if (isConnectDevice) {
			DeviceBaseRequest requestData = new DeviceBaseRequest();
	    	requestData.setDeviceAddress(result.getDeviceAddress());
	    	
			IUserService service = ServiceFactory.create(IUserService.class);
			HttpCommonCallback<BaseHttpResponse<String>> httpCommonCallback = new HttpCommonCallback<BaseHttpResponse<String>>(context) {
				@Override
				protected void doSuccessResponse(Call<BaseHttpResponse<String>> call, BaseHttpResponse<String> response) {
					String info = response.getData();
				}
			};
			service.deviceConnectDevice(requestData).enqueue(httpCommonCallback);
		}
		
		HttpUserInfoModel deviceAgent = result.getDeviceAgent();
		if (deviceAgent != null) {
			// Integer.parseInt throws NumberFormatException if the agent field is not a decimal
			// integer, and that would stop this method here.
			syncAgentAdInfo( Integer.parseInt(deviceAgent.getAgentAdInfo()) );
		}
	}
	
	/**
	 * Fetches info for one agent id and caches it in SystemSettingStore; nothing on screen changes
	 * here.
	 */
	private void syncAgentAdInfo(int agentId) {
    	LogUtils.logDebug(TAG, "syncAgentAdInfo, agentId: " + JsonUtils.toJson( agentId ) );
    	
    	GetAgentInfoRequest requestData = new GetAgentInfoRequest();
    	requestData.setId(agentId);
    	
    	IUserService service = ServiceFactory.create(IUserService.class);
    	HttpCommonCallback<BaseHttpResponse<AgentInfoResponseData>> httpCommonCallback = new HttpCommonCallback<BaseHttpResponse<AgentInfoResponseData>>(context) {
    		
			@Override
			protected void doSuccessResponse(Call<BaseHttpResponse<AgentInfoResponseData>> call, BaseHttpResponse<AgentInfoResponseData> response) {
				AgentInfoResponseData result = response.getData();
				SystemSettingStore.saveAgentInfo(MainActivity.this.context, result);
			};
		};
		service.getAgentInfoByAgentId(requestData).enqueue(httpCommonCallback);
		
	}
	
	/**
	 * Re-runs the enabled check, whose log lines record the service's current state.
	 */
	private void updateServiceStatus() {
        isServiceEnabled();
    }
    
	/**
	 * Called by the system whenever accessibility is turned on or off, because this activity
	 * registered itself in onCreate.
	 */
	@Override
	public void onAccessibilityStateChanged(boolean enabled) {
		if (D) LogUtils.logInfo(TAG, "onAccessibilityStateChanged, enabled: " + enabled);
		
		updateServiceStatus();
	}
	
	/**
     * Asks every page fragment to refresh its values.
     */
    private void notifyDataChangeToChild() {
    	Log.i(TAG, "notifyDataChangeToChild");
    	
    	BasicControlFragment fragment = null;
		// Every page is refreshed in list order, and each must extend BasicControlFragment for the
		// cast to succeed.
		for (int i = 0; i < mFragmentList.size(); i++) {
			fragment = ((BasicControlFragment)mFragmentList.get(i));
			fragment.initValues();
		}
    }
}
