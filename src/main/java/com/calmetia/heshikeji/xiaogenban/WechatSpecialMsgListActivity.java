/*
 * Fetches a list of message texts from the server and shows them; tapping one saves its text as
 * the last message in the stored system settings and closes the page with RESULT_OK. The list
 * starts empty in initView and is filled only when the asynchronous request in syncMsgInfo
 * succeeds. addData opens WechatSpecialMsgEditActivity with an empty bundle, and modifyData opens
 * it with the item as JSON under EXTRA_REQUEST. Both use request code EXTRA_DATA_MSG, and a
 * RESULT_OK reply makes the page fetch the list again.
 */
package com.calmetia.heshikeji.xiaogenban;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravik.libs.utils.JsonUtils;
import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.MyBaseActivity;
import com.calmetia.heshikeji.xiaogenban.adapter.WechatMsgListAdapter;
import com.calmetia.heshikeji.xiaogenban.http.base.BaseHttpResponse;
import com.calmetia.heshikeji.xiaogenban.http.callback.HttpCommonCallback;
import com.calmetia.heshikeji.xiaogenban.http.service.IUserService;
import com.calmetia.heshikeji.xiaogenban.model.HttpWechatMsgModel;
import com.calmetia.heshikeji.xiaogenban.model.SystemSettingModel;
import com.calmetia.heshikeji.xiaogenban.utils.ServiceFactory;
import com.calmetia.heshikeji.xiaogenban.utils.SystemSettingStore;
import com.calmetia.heshikeji.xiaogenban.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 微信小条跟班聊天文本列表页面, 选中条目后保存为最后一条消息
 */
public class WechatSpecialMsgListActivity extends MyBaseActivity implements View.OnClickListener {
    private final static String TAG = WechatSpecialMsgListActivity.class.getName();
    /**
     * Gates only the onResume debug log in this class; the other log calls run whatever its value.
     */
    private static final boolean D = true; // 开发模式, 打开log

    // 携带参数
    public static final String EXTRA_REQUEST = "EXTRA_REQUEST";

    /** 编辑页面的请求码 */
    public final static int EXTRA_DATA_MSG = 100;

    // 组件
    private ImageView iv_back;
    private TextView tv_add;
    private ListView lv_list;

    // 适配器
    private WechatMsgListAdapter adapter;


    /**
     * This is the only place RESULT_OK is set; leaving through iv_back finishes without setting a
     * result.
     */
    private void onSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 增加聊天信息条目
     */
    public void addData() {
        // The bundle stays empty, so unlike modifyData no EXTRA_REQUEST value is sent.
        Intent intent = new Intent(context, WechatSpecialMsgEditActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        startActivityForResult(intent, EXTRA_DATA_MSG);
    }

    /**
     * 初始化监听
     */
    @Override
    protected void initListeners() {
        iv_back.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from whatever list the last successful syncMsgInfo gave the
                // adapter.
                HttpWechatMsgModel model = (HttpWechatMsgModel) adapter.getItem(position);

                // The whole settings model is read, changed and written back, so only the
                // last-message field changes and other stored settings are kept.
                SystemSettingModel systemSettingModel = SystemSettingStore.getSystemSetting(context);
                systemSettingModel.setWechatSpecialLastMsg(model.getMsg());
                SystemSettingStore.saveSystemSetting(context, systemSettingModel);

                onSuccess();
            }
        });
    }

    /**
     * 初始化查询/加载值
     */
    @Override
    protected void initValues() {
        // Both return values are discarded; this method runs again from onResume and after a
        // successful edit.
        UserInfoUtils.getUserInfo(context);
        SystemSettingStore.getSystemSetting(context);
    }

    /**
     * UI 初始化View
     */
    @Override
    protected void initView() {
        View contentView = View.inflate(context, R.layout.activity_wechat_special_msg_list, null);
        addViewToContainer(contentView);

        iv_back = getView(R.id.iv_back);
        tv_add = getView(R.id.tv_add);
        lv_list = getView(R.id.lv_list);

        // Starting with an empty list gives the ListView a valid adapter before the network data
        // arrives.
        adapter = new WechatMsgListAdapter(context, new ArrayList<>());
        lv_list.setAdapter(adapter);

        // The fetch starts as soon as the views exist, and only a success response fills the list.
        syncMsgInfo();
    }

    /**
     * 修改聊天信息条目
     */
    public void modifyData(HttpWechatMsgModel httpWechatMsgModel) {

        Intent intent = new Intent(context, WechatSpecialMsgEditActivity.class);
        Bundle bundle = new Bundle();
        // The edited model travels as a JSON string rather than as a Parcelable.
        bundle.putString(EXTRA_REQUEST, JsonUtils.toJson(httpWechatMsgModel));
        intent.putExtras(bundle);
        startActivityForResult(intent, EXTRA_DATA_MSG);
    }

    /**
     * 获取从编辑activity中返回的结果
     * @param requestCode 编辑activity标志
     * @param resultCode -1 表示编辑成功
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode);

        // Other request codes and a cancelled editor leave the shown list as it was.
        if(requestCode == EXTRA_DATA_MSG && resultCode == RESULT_OK){
            syncMsgInfo();
            initValues();
        }
    }

    /** 监听按钮 */
    @Override
    public void onClick(View v) {

        // Views are matched by identity against the fields set in initView.
        if (v == iv_back) {
            finish();
        } else if (v == tv_add) {
            addData();
        }
    }

    /** 每次当界面展示时调用 */
    @Override
    public void onResume() {
        if(D) { Log.d(TAG, "onResume"); }

        super.onResume();
        // Runs after super.onResume, so the stored values are reloaded each time the page returns
        // to the front.
        initValues();
    }

    /**
     * 界面创建时调用
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 界面关闭后调用
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug(TAG, "onDestroy()");
    }

    /**
     * 网络请求同步聊天信息列表
     */
    public void syncMsgInfo() {
        LogUtils.logInfo(TAG, "syncMsgInfo()");
        final IUserService userService = ServiceFactory.create(IUserService.class);
        userService.wechatMsgGet().enqueue(new HttpCommonCallback<BaseHttpResponse<List<HttpWechatMsgModel>>>(context) {
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse<List<HttpWechatMsgModel>>> call, BaseHttpResponse<List<HttpWechatMsgModel>> response) {
                List<HttpWechatMsgModel> dataList = response.getData();
                LogUtils.logInfo(WechatSpecialMsgListActivity.TAG, "syncUserInfo, " + JsonUtils.toJson(dataList));

                // The response list is handed to the adapter as-is; only this success path touches
                // the adapter.
                WechatSpecialMsgListActivity.this.adapter.setData(dataList);
            }
        });
    }
}
