/*
 * Lets the user add a licence plate or edit an existing one, typed on a plate keyboard that pops
 * up over the InputView. An intent extra holding the car as JSON switches to edit mode: the plate
 * is loaded into the keyboard, and saving sends a modify request with the car's id. Without that
 * extra, saving sends an add request. When the server reports success the screen returns RESULT_OK
 * and closes. initView must run before initValues, because initValues uses the keyboard and the
 * title view that initView creates.
 */
package com.calmetia.heshikeji.xiaogenban;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.libs.utils.JsonUtils;
import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.MyBaseActivity;
import com.calmetia.heshikeji.xiaogenban.http.base.BaseHttpResponse;
import com.calmetia.heshikeji.xiaogenban.http.callback.HttpCommonCallback;
import com.calmetia.heshikeji.xiaogenban.http.request.user.CarAddRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.CarModifyRequest;
import com.calmetia.heshikeji.xiaogenban.http.service.IUserService;
import com.calmetia.heshikeji.xiaogenban.model.HttpCarInfoModel;
import com.calmetia.heshikeji.xiaogenban.utils.ServiceFactory;
import com.parkingwang.vehiclekeyboard.KeyboardInputController;
import com.parkingwang.vehiclekeyboard.PopupKeyboard;
import com.parkingwang.vehiclekeyboard.core.KeyboardType;
import com.parkingwang.vehiclekeyboard.view.InputView;

import retrofit2.Call;

public class SetCarEditActivity extends MyBaseActivity implements View.OnClickListener{
	private static final String TAG = SetCarEditActivity.class.getName();
	private static final boolean DEBUG = true;
	/**
	 * Optional JSON of an HttpCarInfoModel. If it is present and non-empty the screen is in edit
	 * mode; otherwise it is in add mode.
	 */
	public static final String EXTRA_REQUEST = "EXTRA_REQUEST";

	/**
	 * Null in add mode. In edit mode it is parsed from EXTRA_REQUEST, and it decides which request
	 * onClick sends.
	 */
	private HttpCarInfoModel mSetCarInfo;
    PopupKeyboard popupKeyboard;

	private TextView 	mtvTitle;
	private TextView 	mtvNext;
	private Button 		mbtnChangeCarType;
	private ImageView 	mivBack;
	private InputView 	mivCarNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initListeners() {
        mivBack.setOnClickListener(this);
        mtvNext.setOnClickListener(this);
    }

    @Override
    protected void initValues() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String info = bundle.getString(EXTRA_REQUEST);
			Log.d(TAG, "info: " + info);
			if (!TextUtils.isEmpty(info)) {
				mSetCarInfo = JsonUtils.fromJson(info, HttpCarInfoModel.class);
				setUIByData(mSetCarInfo);
			}
		}

		if (mSetCarInfo == null) {
			mtvTitle.setText("新增车牌信息");
		} else {
			mtvTitle.setText("编辑车牌信息");
		}
    }

    @Override
    protected void initView() {
        addViewToContainer(View.inflate(context, R.layout.activity_set_car_number_manager,
                null));
        mivBack = (ImageView) getView(R.id.ivBack);
        mtvTitle = (TextView) getView(R.id.tvTitle);
        mtvNext = (TextView) getView(R.id.tvNext);
        mivCarNumber = (InputView) getView(R.id.ivCarNumber);
        mbtnChangeCarType = (Button) getView(R.id.btnChangeCarType);

        popupKeyboard = new PopupKeyboard(this);
        // 附加到InputView上，敲击后弹出键盘
        popupKeyboard.attach(mivCarNumber, this);
        // Uses the full keyboard. The bound button switches between normal and new-energy plates,
        // and its text turns green for new-energy and white otherwise.
        popupKeyboard.getKeyboardView().setKeyboardType(KeyboardType.FULL);
        popupKeyboard.getController()
                     .setDebugEnabled(true)
                     .bindLockTypeProxy(new KeyboardInputController.ButtonProxyImpl(mbtnChangeCarType) {
                         @Override
                         public void onNumberTypeChanged(boolean isNewEnergy) {
                             super.onNumberTypeChanged(isNewEnergy);
                             if (isNewEnergy) {
                                 mbtnChangeCarType.setTextColor(getResources().getColor(android.R.color.holo_green_light));
                             } else {
                                 mbtnChangeCarType.setTextColor(getResources().getColor(android.R.color.white));
                             }
                         }
                     });
    }

    private void setUIByData(HttpCarInfoModel value) {
		if(value != null) {
			String carNumber = value.getCarNumber();
			int len = carNumber.length();
			LogUtils.logInfo(TAG, "carNumber: "+carNumber+", len: "+len);
			// Plates longer than 7 characters count as new-energy, so an 8-character plate sets
			// the new-energy lock and a 7-character plate the normal one. carNumber must not be
			// null here.
			boolean isNewEnergy = (len > 7);
			popupKeyboard.getController().updateNumberLockType(value.getCarNumber(), isNewEnergy);
		}
	}

	@Override
	public void onClick(View v) {
		// Compares view references rather than ids, so initView must already have set these
		// fields.
		if(v == mivBack) {
			finish();
		} else if (v == mtvNext) {
			if (mSetCarInfo == null) {
				addCarNum(mivCarNumber.getNumber());
			} else {
				updateCarNum(mSetCarInfo, mivCarNumber.getNumber());
			}
		}
	}

	private void updateCarNum(HttpCarInfoModel carInfo, String carNumber) {
		showProgressBar(R.string.progress_doing);
		CarModifyRequest model = new CarModifyRequest();
		// The id from the passed-in model tells the server which car to change; only the number is
		// sent with it.
		model.setId(carInfo.getId());
		model.setCarNumber(carNumber);

		ServiceFactory.create(IUserService.class).carEdit(model)
				.enqueue(new HttpCommonCallback<BaseHttpResponse<String>>(context) {

					@Override
					protected void doSuccessResponse(Call<BaseHttpResponse<String>> call,
										  BaseHttpResponse<String> response) {

						String data = response.getData();
						LogUtils.logInfo(TAG, "updateCarNum success, " + JsonUtils.toJson(data));

						// Only the success callback is handled here. The progress bar is dismissed
						// before the screen finishes, and the toast is shown afterwards.
						cancelProgressBar();
						onSuccess();
						showToast(R.string.update_success);
					}
				});
	}

	private void addCarNum(String carNumber) {

		showProgressBar(R.string.progress_doing);

		CarAddRequest model = new CarAddRequest();
		model.setCarNumber(carNumber);

		ServiceFactory.create(IUserService.class).carAdd(model)
				.enqueue(new HttpCommonCallback<BaseHttpResponse<String>>(context) {

					@Override
					protected void doSuccessResponse(Call<BaseHttpResponse<String>> call,
										  BaseHttpResponse<String> response) {

						String data = response.getData();
						LogUtils.logInfo(TAG, "updateCarNum success, " + JsonUtils.toJson(data));

						// Same success handling as updateCarNum, with the add toast instead.
						cancelProgressBar();
						onSuccess();
						showToast(R.string.add_success);
					}
				});
	}

	private void onSuccess() {
		// Sets RESULT_OK with no result Intent before closing the screen.
		setResult(RESULT_OK);
		finish();
	}
}
