/*
 * Serves as a single form both to add a company's invoice details (name, tax number, address,
 * phone, bank name and account) and to edit an existing set. initValues chooses the mode: a JSON
 * model under EXTRA_REQUEST is parsed into mSetCompanyInfo and fills the form, and without it the
 * form starts empty. On Next, checkDataValid walks the view tree and stops at the first invalid
 * field. Otherwise createRequest gathers the form values, and addCompanyNum or updateCompanyNum
 * sends them, depending on whether mSetCompanyInfo is null. A successful call sets RESULT_OK and
 * finishes, so the screen that started this one can reload.
 */
package com.calmetia.heshikeji.xiaogenban;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorravik.libs.utils.JsonUtils;
import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.MyBaseActivity;
import com.dorravik.libs.utils.ToastHelper;
import com.calmetia.heshikeji.xiaogenban.http.base.BaseHttpResponse;
import com.calmetia.heshikeji.xiaogenban.http.callback.HttpCommonCallback;
import com.calmetia.heshikeji.xiaogenban.http.request.user.CompanyAddRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.CompanyModifyRequest;
import com.calmetia.heshikeji.xiaogenban.http.service.IUserService;
import com.calmetia.heshikeji.xiaogenban.model.HttpCompanyInfoModel;
import com.calmetia.heshikeji.xiaogenban.utils.ServiceFactory;
import com.calmetia.heshikeji.xiaogenban.view.EditInfoCheckView;
import com.calmetia.heshikeji.xiaogenban.view.EditInfoCheckViewBlack;

import retrofit2.Call;

public class SetCompanyEditActivity extends MyBaseActivity implements View.OnClickListener {

    private static final boolean D = true;
    private static final String TAG = SetCompanyEditActivity.class.getName();
    public static final String EXTRA_REQUEST = "EXTRA_REQUEST";

    private ImageView mivBack;
    private TextView mtvTitle;
    private TextView mtvNext;

    private ScrollView msvView;

    private EditInfoCheckViewBlack meicvCompanyName;
    private EditInfoCheckViewBlack meicvTaxNum;
    private EditInfoCheckViewBlack meicvAddress;
    private EditInfoCheckViewBlack meicvPhone;
    private EditInfoCheckViewBlack meicvBankName;
    private EditInfoCheckViewBlack meicvBankNum;

    /**
     * Null means add mode. When non-null, it is the record being edited, and only its id is used
     * when sending; every other value comes from the form.
     */
    private HttpCompanyInfoModel mSetCompanyInfo;

    private EditInfoCheckView.TextChecker classOfEditWatcher = new EditInfoCheckView.TextChecker() {
        @Override
        public boolean check(View editView, CharSequence s, int start, int before, int count) {
            return false;
        }

    };

    @Override
    protected void initListeners() {
        mivBack.setOnClickListener(this);
        mtvNext.setOnClickListener(this);
    }

    @Override
    protected void initValues() {
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        if (b != null){
            String req = b.getString(EXTRA_REQUEST);
            Log.d(TAG, "info: "+req);
            if(!TextUtils.isEmpty(req)){
                // If fromJson returns null, mSetCompanyInfo stays null and the screen behaves as
                // an add form with the add title.
                mSetCompanyInfo = JsonUtils.fromJson(req, HttpCompanyInfoModel.class);
                setUIByData(mSetCompanyInfo);
            }
        }
        // The title is chosen after parsing, so it reflects whether a model was actually obtained,
        // not just whether the extra was present.
        if (mSetCompanyInfo == null){
            mtvTitle.setText("\u65b0\u589e\u5f00\u7968\u4fe1\u606f");
        } else {
            mtvTitle.setText("\u7f16\u8f91\u5f00\u7968\u4fe1\u606f");
        }
    }

    /**
     * A null model leaves every field as the layout created it.
     */
    private void setUIByData(HttpCompanyInfoModel info) {
        if(info != null){
            meicvCompanyName.setText(info.getCompanyName());
            meicvTaxNum.setText(info.getTaxNum());
            meicvAddress.setText(info.getCompanyAddress());
            meicvPhone.setText(info.getPhone());
            meicvBankName.setText(info.getBankName());
            meicvBankNum.setText(info.getBankNumber());
        }
    }

    @Override
    protected void initView() {
        addViewToContainer(View.inflate(context, R.layout.activity_set_company_manager, null));

        mivBack = (ImageView) getView(R.id.ivBack);
        mtvTitle = (TextView) getView(R.id.tvTitle);
        mtvNext = (TextView) getView(R.id.tvNext);

        msvView = (ScrollView) getView(R.id.svView);

        meicvCompanyName = (EditInfoCheckViewBlack) getView(R.id.eicvCompanyName);
        meicvTaxNum = (EditInfoCheckViewBlack) getView(R.id.eicvTaxNum);
        meicvAddress = (EditInfoCheckViewBlack) getView(R.id.eicvAddress);
        meicvPhone = (EditInfoCheckViewBlack) getView(R.id.eicvPhone);
        meicvBankName = (EditInfoCheckViewBlack) getView(R.id.eicvBankName);
        meicvBankNum = (EditInfoCheckViewBlack) getView(R.id.eicvBankNum);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v == mivBack) {
            finish();
        } else if (v == mtvNext) {
            // createRequest runs only after every field passes validation, so a request is never
            // built from invalid input.
            if (checkDataValid()) {
                // Mode is decided by mSetCompanyInfo alone, which was set once in initValues.
                if(mSetCompanyInfo == null){
                    addCompanyNum(createRequest());
                } else {
                    updateCompanyNum(createRequest());
                }
            } else {
                ToastHelper.getInstance().showToast(context, R.string.some_info_format_error);
            }
        }
    }

    /**
     * Holds the form values in a model that addCompanyNum and updateCompanyNum then copy into
     * their own request types.
     */
    private HttpCompanyInfoModel createRequest() {
        HttpCompanyInfoModel request = new HttpCompanyInfoModel();
        request.setCompanyName(meicvCompanyName.getText());
        request.setTaxNum(meicvTaxNum.getText());
        request.setCompanyAddress(meicvAddress.getText());
        request.setPhone(meicvPhone.getText());
        request.setBankName(meicvBankName.getText());
        request.setBankNumber(meicvBankNum.getText());
        return request;
    }

    private boolean checkDataValid() {
        // Starting from the decor view means every EditInfoCheckViewBlack in the window is checked, not
        // only those inside msvView.
        boolean result = checkAllCustomorViewValid((ViewGroup) getWindow().getDecorView());
        return result;
    }

    // Walks the view tree and stops at the first invalid input field, scrolling to it
    private boolean checkAllCustomorViewValid(ViewGroup v) {
        // Depth-first over the children in index order; a field is checked but never descended
        // into, and any other ViewGroup is searched recursively.
        if (v != null) {
            final int childNum = v.getChildCount();
            for (int i = 0; i < childNum; i++) {
                View child = v.getChildAt(i);
                if (child instanceof EditInfoCheckViewBlack) {
                    // Example: if the second of three fields is invalid, the first passes, the
                    // second is scrolled to and marked with an error, and false returns at once,
                    // so the third is not checked and only one error shows at a time.
                    if (!((EditInfoCheckViewBlack) child).isValidData()) {
                        // Scrolls msvView vertically to the field's getTop() offset within its
                        // parent.
                        msvView.smoothScrollTo(0, child.getTop());
                        ((EditInfoCheckViewBlack) child).setError(context
                                .getString(R.string.please_input_right_info));
                        return false;
                    }
                } else if (child instanceof ViewGroup) {
                    boolean result = checkAllCustomorViewValid((ViewGroup) child);
                    if (result == false) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private void addCompanyNum(HttpCompanyInfoModel request) {
        showProgressBar(R.string.progress_doing);
        CompanyAddRequest addReq = new CompanyAddRequest();
        addReq.setBankName(request.getBankName());
        addReq.setBankNumber(request.getBankNumber());
        addReq.setCompanyAddress(request.getCompanyAddress());
        addReq.setCompanyName(request.getCompanyName());
        addReq.setPhone(request.getPhone());
        addReq.setTaxNum(request.getTaxNum());
        ServiceFactory.create(IUserService.class).companyAdd(addReq)
                .enqueue(new HttpCommonCallback<BaseHttpResponse<String>>(context) {

                    @Override
                    protected void doSuccessResponse(Call<BaseHttpResponse<String>> call,
                            BaseHttpResponse<String> response) {
                        String info = response.getData();
                        LogUtils.logInfo(TAG, "updateCompanyNum success, " + JsonUtils.toJson(info));
                        cancelProgressBar();
                        onSuccess();
                        showToast(R.string.add_success);
                    }
                });
    }

    private void onSuccess() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void updateCompanyNum(HttpCompanyInfoModel request) {
        showProgressBar(R.string.progress_doing);
        CompanyModifyRequest modifyReq = new CompanyModifyRequest();
        // Only called when mSetCompanyInfo is non-null, so the record's id is always available
        // here.
        modifyReq.setId(mSetCompanyInfo.getId());
        modifyReq.setBankName(request.getBankName());
        modifyReq.setBankNumber(request.getBankNumber());
        modifyReq.setCompanyAddress(request.getCompanyAddress());
        modifyReq.setCompanyName(request.getCompanyName());
        modifyReq.setPhone(request.getPhone());
        modifyReq.setTaxNum(request.getTaxNum());
        // The callback that ends the progress bar and the screen runs only on success.
        ServiceFactory.create(IUserService.class).companyEdit(modifyReq)
                .enqueue(new HttpCommonCallback<BaseHttpResponse<String>>(context) {

                    @Override
                    protected void doSuccessResponse(Call<BaseHttpResponse<String>> call,
                            BaseHttpResponse<String> response) {
                        String info = response.getData();
                        LogUtils.logInfo(TAG, "updateCompanyNum success, " + JsonUtils.toJson(info));
                        cancelProgressBar();
                        onSuccess();
                        showToast(R.string.update_success);
                    }
                });
    }

}
