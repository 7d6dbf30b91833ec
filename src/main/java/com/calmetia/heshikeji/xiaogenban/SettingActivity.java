/*
 * Shows the stored profile and lets the user change it or move to related screens. initValues
 * reads the stored user and fills the round head image, the nickname and the e-mail. If no user is
 * stored, it leaves the views as laid out. onClick opens input dialogs for the nickname and
 * e-mail, starts the other screens, runs the update check, or delegates logging out to
 * MyApplication.loginOut. Both edits go through saveUser. On server success it patches only the
 * changed field in the stored login data, saves it, and re-runs initValues so the screen shows the
 * new value.
 */
package com.calmetia.heshikeji.xiaogenban;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravik.libs.listener.InputDialogListener;
import com.dorravik.libs.utils.DialogUtils;
import com.dorravik.libs.utils.GlideCircleTransform;
import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.MyBaseActivity;
import com.calmetia.heshikeji.xiaogenban.http.base.BaseHttpResponse;
import com.calmetia.heshikeji.xiaogenban.http.callback.HttpCommonCallback;
import com.calmetia.heshikeji.xiaogenban.http.request.user.SetUserEmailRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.SetUserNickNameRequest;
import com.calmetia.heshikeji.xiaogenban.http.response.user.LoginResponseData;
import com.calmetia.heshikeji.xiaogenban.http.service.IUserService;
import com.calmetia.heshikeji.xiaogenban.model.HttpUserInfoModel;
import com.calmetia.heshikeji.xiaogenban.model.UserInfoModel;
import com.calmetia.heshikeji.xiaogenban.utils.ServiceFactory;
import com.calmetia.heshikeji.xiaogenban.utils.UserInfoUtils;
import com.bumptech.glide.Glide;

import retrofit2.Call;

/**
 * Settings: the user's head, nickname and e-mail, the entries to the car, company, info card and
 * password screens, the update check and logging out.
 */
public class SettingActivity extends MyBaseActivity implements View.OnClickListener {
    private static final String TAG = SettingActivity.class.getSimpleName();
    private ImageView mivBack;
    private ImageView mivHead;
    private TextView mtvNickName;
    private TextView mtvEmail;
    private TextView mtvLoginOut;
    private LinearLayout mllHead;
    private LinearLayout mllNickName;
    private LinearLayout mllEmail;
    private LinearLayout mllCar;
    private LinearLayout mllCompany;
    private LinearLayout mllInfo;
    private LinearLayout mllPsw;
    private LinearLayout mllUpdate;

    @Override
    protected void initView() {
        addViewToContainer(View.inflate(context, R.layout.activity_setting, null));
        mivBack = (ImageView) getView(R.id.ivBack);
        mivHead = (ImageView) getView(R.id.ivHead);
        mtvNickName = (TextView) getView(R.id.tvNickName);
        mtvEmail = (TextView) getView(R.id.tvEmail);
        mtvLoginOut = (TextView) getView(R.id.tvLoginOut);
        mllHead = (LinearLayout) getView(R.id.llHead);
        mllNickName = (LinearLayout) getView(R.id.llNickName);
        mllEmail = (LinearLayout) getView(R.id.llEmail);
        mllCar = (LinearLayout) getView(R.id.llCar);
        mllCompany = (LinearLayout) getView(R.id.llCompany);
        mllInfo = (LinearLayout) getView(R.id.llInfo);
        mllPsw = (LinearLayout) getView(R.id.llPsw);
        mllUpdate = (LinearLayout) getView(R.id.llUpdate);
    }

    @Override
    protected void initValues() {
        HttpUserInfoModel userInfo = UserInfoUtils.getUserInfo(context);
        // With no stored user, nothing is filled in and the views keep their layout defaults.
        if (userInfo == null) {
            return;
        }

        // The default head shows while loading and again on error; GlideCircleTransform crops the
        // loaded image to a circle.
        Glide.with(this)
                .load(UserInfoUtils.getHeadUrl(userInfo))
                .placeholder(R.mipmap.default_header)
                .error(R.mipmap.default_header)
                .transform(new GlideCircleTransform(context))
                .into(mivHead);
        mtvNickName.setText(userInfo.getNickName());
        mtvEmail.setText(userInfo.getEmail());
    }

    @Override
    protected void initListeners() {
        mivBack.setOnClickListener(this);
        mllHead.setOnClickListener(this);
        mllNickName.setOnClickListener(this);
        mllEmail.setOnClickListener(this);
        mllCar.setOnClickListener(this);
        mllCompany.setOnClickListener(this);
        mllInfo.setOnClickListener(this);
        mllPsw.setOnClickListener(this);
        mllUpdate.setOnClickListener(this);
        mtvLoginOut.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mivBack) {
            finish();
        } else if (v == mllHead) {
            showSelectPhotoDialog();
        } else if (v == mllNickName) {
            // The dialog opens with the current nickname. Blank or space-only input shows a toast
            // and sends nothing; any other input is sent trimmed.
            DialogUtils.showInputDialog(context, "修改昵称", mtvNickName.getText().toString(), new InputDialogListener() {
                @Override
                public void onInput(Dialog dialog, View view, String content) {
                    if (TextUtils.isEmpty(content.trim())) {
                        showToast("请输入昵称");
                        return;
                    }
                    setNickName(content.trim());
                }
            });
        } else if (v == mllEmail) {
            // Same flow as the nickname. No format check is made here, so any non-blank trimmed
            // text is sent as the e-mail.
            DialogUtils.showInputDialog(context, "修改邮箱", mtvEmail.getText().toString(), new InputDialogListener() {
                @Override
                public void onInput(Dialog dialog, View view, String content) {
                    if (TextUtils.isEmpty(content.trim())) {
                        showToast("请输入邮箱");
                        return;
                    }
                    setEmail(content.trim());
                }
            });
        } else if (v == mllCar) {
            startActivity(new Intent(context, SetCarListActivity.class));
        } else if (v == mllCompany) {
            startActivity(new Intent(context, SetCompanyListActivity.class));
        } else if (v == mllInfo) {
            startActivity(new Intent(context, InfomationActivity.class));
        } else if (v == mllPsw) {
            // Changing the password reuses the find-password screen.
            startActivity(new Intent(context, FindPswActivity.class));
        } else if (v == mllUpdate) {
            checkupdate(false);
        } else if (v == mtvLoginOut) {
            ((MyApplication) getApplication()).loginOut();
        }
    }

    private void setNickName(String nickName) {
        SetUserNickNameRequest request = new SetUserNickNameRequest();
        request.setNickName(nickName);
        // Passing null for the e-mail tells saveUser to leave the stored e-mail unchanged.
        saveUser(ServiceFactory.create(IUserService.class).setUserNickName(request), nickName, null);
    }

    private void setEmail(String email) {
        SetUserEmailRequest request = new SetUserEmailRequest();
        request.setEmail(email);
        // Passing null for the nickname keeps the stored nickname as it is.
        saveUser(ServiceFactory.create(IUserService.class).setUserEmail(request), null, email);
    }

    /** Sends the change; on success the stored user takes the new nickname or e-mail (null: unchanged). */
    private void saveUser(Call<BaseHttpResponse<String>> call, final String nickName, final String email) {
        // The progress dialog is cancelled only inside the success callback.
        showProgressBar(R.string.progress_doing);
        call.enqueue(new HttpCommonCallback<BaseHttpResponse<String>>(context) {
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse<String>> call
                    , BaseHttpResponse<String> response) {
                LogUtils.logInfo(TAG, "saveUser success, " + response.getData());
                cancelProgressBar();
                // Reads the stored login data at the moment of success, changes only the non-null
                // field on its getYonghu() object, and saves the whole object back. For example, a
                // nickname change keeps the stored e-mail.
                UserInfoModel loginInfo = UserInfoUtils.getLoginInfo(context);
                LoginResponseData data = loginInfo.getMyUser();
                if (nickName != null) {
                    data.getYonghu().setNickName(nickName);
                }
                if (email != null) {
                    data.getYonghu().setEmail(email);
                }
                UserInfoUtils.saveUserInfo(context, data);
                showToast(R.string.update_success);
                // Re-running initValues redraws the head, nickname and e-mail from the updated
                // store.
                initValues();
            }
        });
    }
}
