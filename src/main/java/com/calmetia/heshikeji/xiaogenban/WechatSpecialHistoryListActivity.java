/*
 * Lists locally stored history items in reverse of their stored order and opens a detail screen
 * for the tapped item. initValues loads a WechatHistoryManagerModel from WechatHistoryStore,
 * reverses its item list in place and gives it to the adapter. That reload runs on every resume
 * and after an OK result for request code EXTRA_DATA_MSG. A tapped item goes as JSON to
 * WechatSpecialHistorySubListActivity, and resendFinal returns an item to the caller as JSON.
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
import com.calmetia.heshikeji.xiaogenban.adapter.WechatHistoryListAdapter;
import com.calmetia.heshikeji.xiaogenban.model.WechatHistoryClassItemModel;
import com.calmetia.heshikeji.xiaogenban.model.WechatHistoryManagerItemModel;
import com.calmetia.heshikeji.xiaogenban.model.WechatHistoryManagerModel;
import com.calmetia.heshikeji.xiaogenban.model.WechatHistoryManagerSubItemModel;
import com.calmetia.heshikeji.xiaogenban.utils.SystemSettingStore;
import com.calmetia.heshikeji.xiaogenban.utils.WechatHistoryStore;

import java.util.ArrayList;
import java.util.Collections;

public class WechatSpecialHistoryListActivity extends MyBaseActivity implements View.OnClickListener {
    private static final boolean D = true;

    private static final String TAG = WechatSpecialHistoryListActivity.class.getName();
    private WechatHistoryListAdapter adapter;

    public static final String EXTRA_REQUEST = "EXTRA_REQUEST";

    public static final int EXTRA_DATA_MSG = 100;

    private ListView lv_list;

    private ImageView iv_back;

    /**
     * Finishes with RESULT_OK and no result Intent.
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
                // The cast holds because the adapter is only ever given
                // WechatHistoryManagerItemModel lists, in initView and initValues.
                WechatHistoryManagerItemModel model = (WechatHistoryManagerItemModel)adapter.getItem(position);
                Intent intent = new Intent(context, WechatSpecialHistorySubListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(WechatSpecialHistorySubListActivity.EXTRA_REQUEST, JsonUtils.toJson(model));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initValues() {
        // Reloads from the store on each call, then reverses the loaded list in place. Example:
        // stored [a, b, c] is shown as [c, b, a].
        WechatHistoryManagerModel dataModel = WechatHistoryStore.load(context);
        SystemSettingStore systemStore = SystemSettingStore.getInstance(context);
        Collections.reverse(dataModel.getItemList());
        adapter.setData(dataModel.getItemList());
    }

    @Override
    protected void initView() {
        addViewToContainer(View.inflate(context, R.layout.activity_wechat_special_history_list, null));
        iv_back = (ImageView) getView(R.id.iv_back);
        lv_list = (ListView) getView(R.id.lv_list);
        adapter = new WechatHistoryListAdapter(context, new ArrayList<WechatHistoryManagerItemModel>());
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
        Log.i(TAG, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode);
        // Only request code EXTRA_DATA_MSG (100) with RESULT_OK triggers a resync and reload; any
        // other result is only logged.
        if(requestCode == EXTRA_DATA_MSG && resultCode == Activity.RESULT_OK) {
            syncMsgInfo();
            initValues();
        }
    }
    /**
     * If isDeleteSkiped is true, every class entry in every sub-item is flagged skipedLast and the
     * structure is kept. If it is false, the class list is replaced by an empty list. Either way
     * the changed model goes back as JSON under EXTRA_HISTORY_REQUEST with RESULT_OK. Example: two
     * sub-items of three entries each means six entries flagged.
     */
    public void resendFinal(WechatHistoryManagerItemModel model, boolean isDeleteSkiped) {
        if(isDeleteSkiped) {
            for(WechatHistoryManagerSubItemModel item : model.getClassList()) {
                for(WechatHistoryClassItemModel subItem : item.getList()) {
                    subItem.setSkipedLast(true);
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
     * Only logs the call; it loads no data.
     */
    public void syncMsgInfo() {
        LogUtils.logInfo(TAG, "syncMsgInfo()");
    }
}
