/*
 * Shows the server's list of contact groups and lets the user add one. On every resume,
 * syncContactGroup fetches the list through IUserService.wechatGroupGet and replaces the adapter
 * data. The add button opens a two-field input dialog, validates both fields and sends them
 * through wechatGroupAdd; a successful add fetches the list again so the new entry appears. The
 * adapter starts empty and is filled only by these asynchronous responses, while row taps only
 * move the adapter's selection.
 */
package com.calmetia.heshikeji.xiaogenban;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravik.libs.callback.InputDialogCallback;
import com.dorravik.libs.utils.MyBaseActivity;
import com.dorravik.libs.utils.DialogUtils;
import com.dorravik.libs.utils.JsonUtils;
import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.ToastHelper;
import com.calmetia.heshikeji.xiaogenban.adapter.WechatContactListAdapter;
import com.calmetia.heshikeji.xiaogenban.http.base.BaseHttpResponse;
import com.calmetia.heshikeji.xiaogenban.http.callback.HttpCommonCallback;
import com.calmetia.heshikeji.xiaogenban.http.request.user.WechatGroupAddRequest;
import com.calmetia.heshikeji.xiaogenban.http.service.IUserService;
import com.calmetia.heshikeji.xiaogenban.model.HttpWechatGroupModel;
import com.calmetia.heshikeji.xiaogenban.utils.ServiceFactory;
import com.calmetia.heshikeji.xiaogenban.utils.SystemSettingStore;
import com.calmetia.heshikeji.xiaogenban.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class WechatSpecialContactListActivity extends MyBaseActivity implements View.OnClickListener {
    private static final boolean D = true;

    private static final String TAG = WechatSpecialContactListActivity.class.getName();
    private WechatContactListAdapter adapter;

    public static final String EXTRA_REQUEST = "EXTRA_REQUEST";

    private ListView lv_list;

    private ImageView iv_back;

    private TextView tv_add;

    /**
     * className comes from the dialog's first field (the filter rule) and becomes the request's
     * contact; classShortName comes from the second field (the category name) and becomes its
     * group. The progress bar shown here is cancelled in doSuccessResponse.
     */
    private void addData(String className, String classShortName) {
        WechatGroupAddRequest request = new WechatGroupAddRequest();
        request.setContact(className);
        request.setGroup(classShortName);
        showProgressBar(R.string.progress_doing);
        ServiceFactory.create(IUserService.class).wechatGroupAdd(request).enqueue(new HttpCommonCallback<BaseHttpResponse<String>>(context){
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse<String>> call, BaseHttpResponse<String> response) {
                String subjectInfo = response.getData();
                cancelProgressBar();
                // Re-fetches the whole list so the adapter shows the server's state after the add,
                // instead of inserting the row locally.
                syncContactGroup();
            }
        });
    }

    @Override
    protected void initListeners() {
        iv_back.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only updates the adapter's selected row; no request is sent.
                adapter.selectionItem(position);
            }
        });
    }

    @Override
    protected void initValues() {
        UserInfoUtils.getUserInfo(context);
        SystemSettingStore.getInstance(context);
    }

    @Override
    protected void initView() {
        addViewToContainer(View.inflate(context, R.layout.activity_wechat_special_contact_list, null));
        iv_back = (ImageView) getView(R.id.iv_back);
        tv_add = (TextView) getView(R.id.tv_add);
        lv_list = (ListView) getView(R.id.lv_list);
        // Starting with an empty list lets the ListView be bound before any network data arrives;
        // syncContactGroup later replaces the contents.
        adapter = new WechatContactListAdapter(context, new ArrayList<HttpWechatGroupModel>());
        lv_list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_add) {
            // The checks run in order: empty first field, then a first field shorter than 2
            // characters, then empty second field, each showing a toast. addData runs only when
            // all three pass. Example: "A" with "Friends" fails the length check, while "AB" with
            // "Friends" is sent.
            DialogUtils.showInputDialog(context, "添加类别", "如:FFFF", "类别名:如客户或朋友", "",
                    "", new InputDialogCallback() {
                @Override
                public void onInput(Dialog dialog, View view, String item1, String item2) {
                    if(TextUtils.isEmpty(item1)) {
                        ToastHelper.getInstance().showToast(context, "输入不能为空");
                    }else if(item1.length() < 2) {
                        ToastHelper.getInstance().showToast(context, "为保证过滤准确性，请输入长度2以上的类别过滤规则");
                    } else if (TextUtils.isEmpty(item2)) {
                        ToastHelper.getInstance().showToast(context, "类别名输入不能为空");
                    } else {
                        addData(item1, item2);
                    }
                }
            });
        } else if (v == iv_back) {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug(TAG, "onDestroy()");
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Because this runs on every resume, coming back to the screen always refreshes the groups
        // from the server.
        syncContactGroup();
        initValues();
    }

    /**
     * Each successful response hands response.getData() straight to adapter.setData, replacing
     * what was shown before.
     */
    public void syncContactGroup() {
        LogUtils.logInfo(TAG, "syncContactGroup()");
        ServiceFactory.create(IUserService.class).wechatGroupGet().enqueue(new HttpCommonCallback<BaseHttpResponse<List<HttpWechatGroupModel>>>(context){
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse<List<HttpWechatGroupModel>>> call, BaseHttpResponse<List<HttpWechatGroupModel>> response) {
                List<HttpWechatGroupModel> dataList = response.getData();
                LogUtils.logInfo(TAG, "syncUserInfo, " + JsonUtils.toJson(dataList));
                adapter.setData(dataList);
            }
        });
    }
}
