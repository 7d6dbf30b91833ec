/*
 * Shows the sub-items of one history item, received as JSON, and opens a deeper screen for a
 * tapped sub-item. initView decodes EXTRA_REQUEST into dataModel and binds its class list to the
 * adapter. A tapped WechatHistoryManagerSubItemModel goes as JSON to
 * WechatSpecialHistorySubListActivity under "EXTRA_REQUEST". resendFinal flags or clears the
 * model's entries, exactly as the parent list screen does, and returns the model as the activity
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

import com.dorravik.libs.utils.MyBaseActivity;
import com.dorravik.libs.utils.JsonUtils;
import com.dorravik.libs.utils.LogUtils;
import com.calmetia.heshikeji.xiaogenban.adapter.WechatHistoryListSubAdapter;
import com.calmetia.heshikeji.xiaogenban.model.WechatHistoryClassItemModel;
import com.calmetia.heshikeji.xiaogenban.model.WechatHistoryManagerItemModel;
import com.calmetia.heshikeji.xiaogenban.model.WechatHistoryManagerSubItemModel;

import java.util.ArrayList;

public class WechatSpecialHistorySubListActivity extends MyBaseActivity implements View.OnClickListener {
    private static final boolean D = true;

    private static final String TAG = WechatSpecialHistorySubListActivity.class.getName();
    private WechatHistoryListSubAdapter adapter;

    public static final String EXTRA_REQUEST = "EXTRA_REQUEST";


    private ListView lv_list;

    private ImageView iv_back;

    /**
     * Set only in initView, from the launching Intent's JSON.
     */
    WechatHistoryManagerItemModel dataModel;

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
                // The cast holds because the adapter is built from dataModel's list of
                // WechatHistoryManagerSubItemModel.
                WechatHistoryManagerSubItemModel subModel = (WechatHistoryManagerSubItemModel)adapter.getItem(position);
                Intent intent = new Intent(context, WechatSpecialHistorySubSubListActivity.class);
                Bundle bundle = new Bundle();
                // The key is written as a literal here, not through a constant of the target
                // activity.
                bundle.putString("EXTRA_REQUEST", JsonUtils.toJson(subModel));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initView() {
        addViewToContainer(View.inflate(context, R.layout.activity_wechat_special_history_list_sub, null));
        iv_back = (ImageView) getView(R.id.iv_back);
        // Callers must supply extras with EXTRA_REQUEST: without them dataModel stays null, and it
        // is dereferenced a few lines below.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String initInfo = bundle.getString(EXTRA_REQUEST);
            dataModel = JsonUtils.fromJson(initInfo, WechatHistoryManagerItemModel.class);
        }
        lv_list = (ListView) getView(R.id.lv_list);
        // The adapter gets the decoded model's class list directly; no reload happens later,
        // because initValues is empty.
        adapter = new WechatHistoryListSubAdapter(context, dataModel.getClassList());
        lv_list.setAdapter(adapter);
        syncMsgInfo();
    }

    @Override
    public void onClick(View v) {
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
        initValues();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are only logged; nothing is reloaded.
        Log.i(TAG, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode);
    }
    /**
     * If isDeleteSkiped is true, every entry of every sub-item is flagged skipedLast. If it is
     * false, the class list is emptied. The model is changed in place, sent back as JSON under
     * EXTRA_HISTORY_REQUEST with RESULT_OK, and the activity finishes.
     */
    public void resendFinal(WechatHistoryManagerItemModel model, boolean isDeleteSkiped) {
        if(isDeleteSkiped) {
            for(WechatHistoryManagerSubItemModel subItem : model.getClassList()) {
                for(WechatHistoryClassItemModel itemModel : subItem.getList()) {
                    itemModel.setSkipedLast(true);
                }
            }
        }else {
            model.setClassList(new ArrayList<WechatHistoryManagerSubItemModel>());
        }
        Intent intent = new Intent();
        intent.putExtra("EXTRA_HISTORY_REQUEST", JsonUtils.toJson(model));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    /**
     * Only logs the call.
     */
    public void syncMsgInfo() {
        LogUtils.logInfo(TAG, "syncMsgInfo()");
    }
}
