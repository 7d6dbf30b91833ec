/*
 * Reads the WeChat history JSON kept by SpConfigHelper and parses it into a model. When nothing is
 * stored, the parse gives null, or the item list is missing, it repairs the model before returning
 * it.
 */
package com.calmetia.heshikeji.xiaogenban.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dorravik.libs.utils.JsonUtils;
import com.calmetia.heshikeji.xiaogenban.model.WechatHistoryManagerItemModel;
import com.calmetia.heshikeji.xiaogenban.model.WechatHistoryManagerModel;

import java.util.ArrayList;

public class WechatHistoryStore {

    /**
     * Never null, and its item list is never null: a missing history creates an empty one and
     * saves it.
     */
    public static WechatHistoryManagerModel load(Context context) {
        String historyString = SpConfigHelper.getWechatHistoryInfo(context);
        WechatHistoryManagerModel model = null;
        // Skips the parse for a null or empty string, so model stays null and the repair below
        // runs.
        if (!TextUtils.isEmpty(historyString)) {
            model = JsonUtils.fromJson(historyString, WechatHistoryManagerModel.class);
        }
        // A parsed model whose list is null keeps its other fields, and only the list is replaced.
        // The repaired model is written back, so the next load parses a model that already has a
        // list.
        if (model == null || model.getItemList() == null) {
            if (model == null) {
                model = new WechatHistoryManagerModel();
            }
            model.setItemList(new ArrayList<WechatHistoryManagerItemModel>());
            SpConfigHelper.saveWechatHistoryInfo(context, JsonUtils.toJson(model));
        }
        return model;
    }
}
