/*
 * Shows company details that arrive as JSON under EXTRAS_DATE, or a no-data layout when there are
 * none. initView inflates the layout, parses the argument and looks up the views. initValues then
 * shows one of the two layouts and fills the text fields, so it must run after initView has set
 * those fields.
 */
package com.calmetia.heshikeji.xiaogenban.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravik.libs.utils.JsonUtils;
import com.dorravik.libs.utils.MyBaseFragment;
import com.calmetia.heshikeji.xiaogenban.R;
import com.calmetia.heshikeji.xiaogenban.model.HttpCompanyInfoModel;

public class InfoCompanyFragment extends MyBaseFragment implements View.OnClickListener {
	private static final String TAG =  InfoCompanyFragment.class.getSimpleName();
	private static final boolean D = true; // 开发模式, 打开log
	
	/**
	 * Argument key for an HttpCompanyInfoModel serialized to a JSON string.
	 */
	public final static String EXTRAS_DATE = "EXTRAS_DATE";
	private LinearLayout mllNoData;
	private LinearLayout mllData;
	private TextView mtvName;
	private TextView mtvTaxNum;
	private TextView mtvPhone;
	private TextView mtvAddress;
	private TextView mtvBankName;
	private TextView mtvBankNum;
	
	/**
	 * Public, so a caller may set it directly; arguments, when present, overwrite it in initView,
	 * and null selects the no-data layout.
	 */
	public HttpCompanyInfoModel companyInfo;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (D) Log.i(TAG, "handleMessage, msg.what: " + msg.what);
			switch (msg.what) {
			default :
				break;
			}
		}
	};
	
	/**
	 * 发送消息, 参数为 -1 或 null 时不设置
	 */
	private void SendMessage(int what, Object obj, int arg1, int arg2) {
		if(mHandler != null){
			Message msg = Message.obtain();
			msg.what = what;
			
			if(arg1 != -1){
				msg.arg1 = arg1;
			}

			if(arg2 != -1){
				msg.arg2 = arg2;
			}
			
			if(obj != null){
				msg.obj = obj;
			}
			
			mHandler.sendMessage(msg);
		}else{
			Log.e(TAG, "handler is null, can\'t send message");
		}
	}
	
	@Override
	protected void initListeners() {
	}

	@Override
	public void initValues() {
		// The two layouts are switched together, so exactly one of them is visible after each
		// call.
		if(companyInfo == null){
			mllNoData.setVisibility(View.VISIBLE);
			mllData.setVisibility(View.GONE);
			
		}else {
			mllNoData.setVisibility(View.GONE);
			mllData.setVisibility(View.VISIBLE);
			
			mtvName.setText(companyInfo.getCompanyName());
			mtvTaxNum.setText(companyInfo.getTaxNum());
			mtvPhone.setText(companyInfo.getPhone());
			mtvAddress.setText(companyInfo.getCompanyAddress());
			mtvBankName.setText(companyInfo.getBankName());
			mtvBankNum.setText(companyInfo.getBankNumber());
		}
	}

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View contentView = View.inflate(context, R.layout.fragment_info_company, null);
		addViewToContainer(contentView);
		
		Log.i(TAG, "initView");
		if(getArguments() != null) {
			// Only runs when arguments exist; otherwise companyInfo keeps its current value.
			companyInfo = JsonUtils.fromJson(getArguments().getString(EXTRAS_DATE), HttpCompanyInfoModel.class);
		}
		
		mllNoData = getView(R.id.llNoData);
		mllData = getView(R.id.llData);
		mtvName = getView(R.id.tvName);
		mtvTaxNum = getView(R.id.tvTaxNum);
		mtvPhone = getView(R.id.tvPhone);
		mtvAddress = getView(R.id.tvAddress);
		mtvBankName = getView(R.id.tvBankName);
		mtvBankNum = getView(R.id.tvBankNum);
	}


	@Override
	public void onClick(View v) {
	}

	@Override
	public void onDestroy() {
		if(D) { Log.d(TAG, "onDestroy()"); }
		
		super.onDestroy();
	}
}
