/*
 * initView parses the arguments and finds the views. initValues then chooses which of the two
 * panels is visible.
 */
package com.calmetia.heshikeji.xiaogenban.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravik.libs.utils.JsonUtils;
import com.dorravik.libs.utils.MyBaseFragment;
import com.calmetia.heshikeji.xiaogenban.R;
import com.calmetia.heshikeji.xiaogenban.model.HttpCarInfoModel;

/**
 * Shows one car plate passed in as JSON arguments, or a no-data panel when there is none.
 */
public class InfoCarFragment extends MyBaseFragment {
	private static final String TAG =  InfoCarFragment.class.getSimpleName();
	
	/**
	 * Argument key whose string value is parsed as HttpCarInfoModel JSON.
	 */
	public final static String EXTRAS_DATE = "EXTRAS_DATE";
	private LinearLayout mllNoData;
	private LinearLayout mllData;
	private TextView mtvCarNumber;
	
	public HttpCarInfoModel carInfo;

	@Override
	protected void initListeners() {
	}

	@Override
	public void initValues() {
		// The two panels are switched together so exactly one shows. With no car, the plate text
		// is left untouched.
		if(carInfo == null){
			mllNoData.setVisibility(View.VISIBLE);
			mllData.setVisibility(View.GONE);
		}else {
			mllNoData.setVisibility(View.GONE);
			mllData.setVisibility(View.VISIBLE);
			mtvCarNumber.setText(carInfo.getCarNumber());
		}
	}

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View contentView = View.inflate(context, R.layout.fragment_info_car, null);
		addViewToContainer(contentView);
		
		Log.i(TAG, "initView");
		// Without arguments, carInfo stays as it was, which is null for a fresh fragment, and the
		// no-data panel is shown.
		if(getArguments() != null) {
			carInfo = JsonUtils.fromJson(getArguments().getString(EXTRAS_DATE), HttpCarInfoModel.class);
		}
		
		// The views are looked up here, so initValues must run after initView.
		mllNoData = getView(R.id.llNoData);
		mllData = getView(R.id.llData);
		mtvCarNumber = getView(R.id.tvCarNumber);
	}
}
