/*
 * Serves as the entry screen: it forwards a stored session straight to the home screen, or logs in
 * with a user name and password. onCreate checks UserInfoUtils.isLoggedIn and, when it is true,
 * starts the home task and finishes. The init hooks build the form, prefill the name from
 * UserHistoryManager and wire the buttons. login checks the fields and hashes the password. On
 * success it stores the hash, the returned user data and the name, then hands over to
 * MyApplication.startHomeActivity.
 */
package com.calmetia.heshikeji.xiaogenban;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.Md5Utils;
import com.dorravik.libs.utils.MyBaseActivity;
import com.calmetia.heshikeji.xiaogenban.http.base.BaseHttpResponse;
import com.calmetia.heshikeji.xiaogenban.http.callback.HttpCommonCallback;
import com.calmetia.heshikeji.xiaogenban.http.request.user.LoginRequest;
import com.calmetia.heshikeji.xiaogenban.http.response.user.LoginResponseData;
import com.calmetia.heshikeji.xiaogenban.http.service.IUserService;
import com.calmetia.heshikeji.xiaogenban.utils.ServiceFactory;
import com.calmetia.heshikeji.xiaogenban.utils.UserHistoryManager;
import com.calmetia.heshikeji.xiaogenban.utils.UserInfoUtils;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * The launcher: a stored session goes straight home, otherwise the user logs in with user name and
 * password.
 */
public class LoginActivity extends MyBaseActivity implements View.OnClickListener {
    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * AutoCompleteTextView, so names from earlier successful logins are offered as suggestions.
     */
    private AutoCompleteTextView metUserName;
    private EditText metPsw;
    private TextView mtvLogin;
    private TextView mtvRegister;
    private TextView mtvFindPsw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An existing session skips the form: startHomeActivity clears the task, and finish closes
        // this screen as well.
        if (UserInfoUtils.isLoggedIn(context)) {
            ((MyApplication) getApplication()).startHomeActivity();
            finish();
        }
    }

    @Override
    protected void initView() {
        addViewToContainer(View.inflate(context, R.layout.activity_login, null));
        metUserName = (AutoCompleteTextView) getView(R.id.etUserName);
        metPsw = (EditText) getView(R.id.etPsw);
        mtvLogin = (TextView) getView(R.id.tvLogin);
        mtvRegister = (TextView) getView(R.id.tvRegister);
        mtvFindPsw = (TextView) getView(R.id.tvFindPsw);
    }

    @Override
    protected void initValues() {
        // The first stored name prefills the field; an empty history leaves it blank.
        ArrayList<String> userNames = UserHistoryManager.getUserNameList(context);
        metUserName.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, userNames));
        if (!userNames.isEmpty()) {
            metUserName.setText(userNames.get(0));
        }
    }

    @Override
    protected void initListeners() {
        mtvLogin.setOnClickListener(this);
        mtvRegister.setOnClickListener(this);
        mtvFindPsw.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mtvLogin) {
            login();
        } else if (v == mtvRegister) {
            startActivity(new Intent(context, RegisterActivity.class));
        } else if (v == mtvFindPsw) {
            startActivity(new Intent(context, FindPswActivity.class));
        }
    }

    private void login() {
        // Both fields are trimmed, so a password made only of spaces counts as empty and is
        // rejected.
        final String userName = metUserName.getText().toString().trim();
        String psw = metPsw.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            showToast(R.string.login_user_name_should_not_null);
            return;
        }
        if (TextUtils.isEmpty(psw)) {
            showToast(R.string.login_psw_should_not_null);
            return;
        }
        // Only the upper-cased MD5 of the trimmed password goes into the request, so a typed "abc
        // " is hashed the same as "abc".
        final String password = Md5Utils.md5(psw).toUpperCase();

        showProgressBar(R.string.progress_logging);
        LoginRequest request = new LoginRequest();
        request.setUsername(userName);
        request.setPassword(password);
        ServiceFactory.create(IUserService.class)
                .login(request).enqueue(new HttpCommonCallback<BaseHttpResponse<LoginResponseData>>(context) {
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse<LoginResponseData>> call, BaseHttpResponse<LoginResponseData> response) {
                LogUtils.logInfo(TAG, "Login success");
                // Saves the same hash, not the typed text, together with the user data the server
                // returned.
                UserInfoUtils.saveUserPassword(context, password);
                UserInfoUtils.saveUserInfo(context, response.getData());
                // The name is recorded only after success, so failed attempts never enter the
                // suggestion list.
                UserHistoryManager.addUserName(context, userName);
                cancelProgressBar();
                ((MyApplication) getApplication()).startHomeActivity();
                finish();
            }
        });
    }
}
