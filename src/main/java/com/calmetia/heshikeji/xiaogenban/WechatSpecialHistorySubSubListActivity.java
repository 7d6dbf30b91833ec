/*
 * Shows one WeChat history sub-group as a list screen. The caller passes the group as JSON under
 * EXTRA_REQUEST; initView decodes it into dataModel and hands that model's entry list to the
 * adapter behind lv_list. The back image closes the screen. resendFinal changes a manager-level
 * model that it is given, serializes it back to JSON and returns it to the caller as the activity
 * result.
 */
package com.calmetia.heshikeji.xiaogenban;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorravik.libs.utils.JsonUtils;
import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.MyBaseActivity;
import com.calmetia.heshikeji.xiaogenban.adapter.WechatHistoryListSubSubAdapter;
import com.calmetia.heshikeji.xiaogenban.model.WechatHistoryClassItemModel;
import com.calmetia.heshikeji.xiaogenban.model.WechatHistoryManagerItemModel;
import com.calmetia.heshikeji.xiaogenban.model.WechatHistoryManagerSubItemModel;

import java.util.ArrayList;
import java.util.List;

public class WechatSpecialHistorySubSubListActivity extends MyBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key; its value must be JSON that JsonUtils can map onto
     * WechatHistoryManagerSubItemModel.
     */
    public static final String EXTRA_REQUEST = "EXTRA_REQUEST";

    private static final boolean DEBUG = true;

    private static final String TAG = WechatSpecialHistorySubSubListActivity.class.getName();

    private WechatHistoryListSubSubAdapter adapter;

    private ImageView iv_back;

    private ListView lv_list;
    /**
     * Filled only from the EXTRA_REQUEST extra in initView; its getList() supplies the rows shown
     * by the adapter.
     */
    WechatHistoryManagerSubItemModel dataModel;

    /**
     * Returns RESULT_OK with no data intent, unlike resendFinal, which attaches the serialized
     * model.
     */
    private void onSuccess() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void initListeners() {
        iv_back.setOnClickListener(this);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initView() {
        View lay = View.inflate(context, R.layout.activity_wechat_special_history_list_sub_sub, null);
        // 添加view
        addViewToContainer(lay);
        iv_back = (ImageView) getView(R.id.iv_back);
        // The extras are read here so that dataModel is decoded before the adapter below is built
        // from it.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            String info = bundle.getString(EXTRA_REQUEST);
            dataModel = JsonUtils.fromJson(info, WechatHistoryManagerSubItemModel.class);

        }

        lv_list = (ListView) getView(R.id.lv_list);
        // The order matters: this line reads dataModel, so it must run after the JSON decode
        // above.
        adapter = new WechatHistoryListSubSubAdapter(context, dataModel.getList());
        lv_list.setAdapter(adapter);
        syncMsgInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled; clicks from any other view passed to this listener are
        // ignored.
        if (v == iv_back) {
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
        // initValues runs on every resume, not only on first creation.
        initValues();
    }

    /**
     * 返回
     * 
     * isDeleteSkiped=true,将所有记录标记为已跳过；isDeleteSkiped=false,清空分类列表
     * 
     */
    public void resendFinal(WechatHistoryManagerItemModel model, boolean isDeleteSkiped) {
        // With isDeleteSkiped true the class list is kept and every entry in it is marked skipped;
        // with it false the whole class list is swapped for an empty one.
        if (isDeleteSkiped) {
            // The flags are set on the model object passed in, so the JSON built below includes
            // them.
            List<WechatHistoryManagerSubItemModel> subList = model.getClassList();
            for (WechatHistoryManagerSubItemModel sub_item : subList) {
                for (WechatHistoryClassItemModel item : sub_item.getList()) {
                    item.setSkipedLast(true);
                }
            }

        } else {
            ArrayList<WechatHistoryManagerSubItemModel> classList = new ArrayList<WechatHistoryManagerSubItemModel>();
            model.setClassList(classList);
        }

        Intent intent = new Intent();
        // The result uses the key "EXTRA_HISTORY_REQUEST", not EXTRA_REQUEST, so the receiver must
        // read that key.
        intent.putExtra("EXTRA_HISTORY_REQUEST", JsonUtils.toJson(model));
        setResult(Activity.RESULT_OK, intent);
        finish();

    }

    /**
     * Called once at the end of initView; it only writes a log entry.
     */
    public void syncMsgInfo() {
        LogUtils.logInfo(TAG, "syncMsgInfo()");
    }

}
