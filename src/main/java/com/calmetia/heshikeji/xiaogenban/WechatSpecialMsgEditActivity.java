/*
 * Adds, edits or deletes one group-send message text. initValues decodes the optional
 * EXTRA_REQUEST JSON into msgModel; when a model is present, the screen switches to the edit
 * title, fills the text box and shows the delete button. Save checks the text and sends either an
 * add request or an edit request carrying the model's id, and delete sends that id alone. All
 * three requests go through send, which on success shows a toast, sets RESULT_OK and finishes.
 */
package com.calmetia.heshikeji.xiaogenban;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.libs.utils.JsonUtils;
import com.dorravik.libs.utils.MyBaseActivity;
import com.dorravik.libs.utils.ToastHelper;
import com.calmetia.heshikeji.xiaogenban.http.base.BaseHttpResponse;
import com.calmetia.heshikeji.xiaogenban.http.callback.HttpCommonCallback;
import com.calmetia.heshikeji.xiaogenban.http.request.user.WechatMsgAddRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.WechatMsgDelRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.WechatMsgEditRequest;
import com.calmetia.heshikeji.xiaogenban.http.service.IUserService;
import com.calmetia.heshikeji.xiaogenban.model.HttpWechatMsgModel;
import com.calmetia.heshikeji.xiaogenban.utils.ServiceFactory;

import retrofit2.Call;

/**
 * 群发消息编辑页面. EXTRA_REQUEST 带 JSON HttpWechatMsgModel 时为编辑(可删除), 否则为新增.
 */
public class WechatSpecialMsgEditActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * Intent extra key whose value is the message as JSON.
     */
    public static final String EXTRA_REQUEST = "EXTRA_REQUEST";

    private ImageView iv_back;
    private TextView tv_title;
    private EditText et_msg;
    private TextView tv_save;
    private TextView tv_delete;

    /**
     * Null in add mode. Otherwise it comes only from the extra, and its id picks the record to
     * edit or delete.
     */
    private HttpWechatMsgModel msgModel;

    @Override
    protected void initListeners() {
        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
    }

    @Override
    protected void initValues() {
        Bundle bundle = getIntent().getExtras();
        // A missing bundle or an empty string keeps add mode; otherwise the mode depends on
        // whether fromJson returns a model.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString(EXTRA_REQUEST))) {
            msgModel = JsonUtils.fromJson(bundle.getString(EXTRA_REQUEST), HttpWechatMsgModel.class);
        }
        if (msgModel == null) {
            tv_title.setText("新增消息");
        } else {
            tv_title.setText("编辑消息");
            et_msg.setText(msgModel.getMsg());
            // Only edit mode makes delete visible here.
            tv_delete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        addViewToContainer(View.inflate(context, R.layout.activity_wechat_special_msg_edit, null));
        iv_back = (ImageView) getView(R.id.iv_back);
        tv_title = (TextView) getView(R.id.tv_title);
        et_msg = (EditText) getView(R.id.et_msg);
        tv_save = (TextView) getView(R.id.tv_save);
        tv_delete = (TextView) getView(R.id.tv_delete);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            finish();
        } else if (v == tv_save) {
            // The text is trimmed, so whitespace-only input is rejected with a toast and no
            // request is sent.
            String msg = et_msg.getText().toString().trim();
            if (TextUtils.isEmpty(msg)) {
                ToastHelper.getInstance().showToast(context, "输入不能为空");
            } else if (msgModel == null) {
                WechatMsgAddRequest request = new WechatMsgAddRequest();
                request.setMsg(msg);
                send(ServiceFactory.create(IUserService.class).wechatMsgAdd(request), R.string.add_success);
            } else {
                WechatMsgEditRequest request = new WechatMsgEditRequest();
                // An edit keeps the loaded id and replaces only the text.
                request.setId(msgModel.getId());
                request.setMsg(msg);
                send(ServiceFactory.create(IUserService.class).wechatMsgEdit(request), R.string.update_success);
            }
        } else if (v == tv_delete) {
            // Deletes by the loaded id right away, without a confirmation step.
            WechatMsgDelRequest request = new WechatMsgDelRequest();
            request.setId(msgModel.getId());
            send(ServiceFactory.create(IUserService.class).wechatMsgDel(request), R.string.delete_success);
        }
    }

    /** 发送请求, 成功后提示并返回 RESULT_OK */
    private void send(Call<BaseHttpResponse<String>> call, final int successStrId) {
        // The progress dialog is cancelled only in the success callback; failures are left to
        // HttpCommonCallback.
        showProgressBar(R.string.progress_doing);
        call.enqueue(new HttpCommonCallback<BaseHttpResponse<String>>(context) {
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse<String>> call, BaseHttpResponse<String> response) {
                cancelProgressBar();
                showToast(successStrId);
                // Every successful add, edit or delete returns RESULT_OK to a caller that used
                // startActivityForResult.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }
}
