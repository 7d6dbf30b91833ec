/*
 * Each save reads the stored JSON, changes one part of the model and writes the whole model back,
 * so saving cars, companies or agent info keeps the other parts as they were stored. getInstance
 * makes a new store bound to the given context on every call rather than sharing one.
 */
package com.calmetia.heshikeji.xiaogenban.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dorravik.libs.utils.JsonUtils;
import com.calmetia.heshikeji.xiaogenban.http.response.user.AgentInfoResponseData;
import com.calmetia.heshikeji.xiaogenban.model.HttpCarInfoModel;
import com.calmetia.heshikeji.xiaogenban.model.HttpCompanyInfoModel;
import com.calmetia.heshikeji.xiaogenban.model.HttpMainBottomModel;
import com.calmetia.heshikeji.xiaogenban.model.SystemSettingModel;

import java.util.ArrayList;
import java.util.List;

/**
 * SystemSettingModel stored as JSON under SpConfigHelper's system setting key. getSystemSetting
 * never returns null: the first read gives a new model.
 */
public class SystemSettingStore {

    private Context context;

    public static SystemSettingStore getInstance(Context context) {
        SystemSettingStore store = new SystemSettingStore();
        store.context = context;
        return store;
    }

    public ArrayList<HttpMainBottomModel> getHttpMainBottomModels() {
        // Reads and parses the stored settings again on every call.
        return getSystemSetting(context).getHttpMainBottomModels();
    }

    public static SystemSettingModel getSystemSetting(Context context) {
        String systemSettingString = SpConfigHelper.getSystemSettingInfo(context);
        SystemSettingModel model = null;
        if (!TextUtils.isEmpty(systemSettingString)) {
            model = JsonUtils.fromJson(systemSettingString, SystemSettingModel.class);
        }
        // When nothing is stored, or parsing gives null, a new SystemSettingModel is returned and
        // nothing is written.
        if (model == null) {
            model = new SystemSettingModel();
        }
        return model;
    }

    public static void saveSystemSetting(Context context, SystemSettingModel model) {
        SpConfigHelper.saveSystemSettingInfo(context, JsonUtils.toJson(model));
    }

    public static void saveCarList(Context context, List<HttpCarInfoModel> carInfos) {
        SystemSettingModel model = getSystemSetting(context);
        // The list is copied into a new ArrayList, so later changes to the caller's list don't
        // reach the model; null is stored as null.
        model.setCarInfos(carInfos == null ? null : new ArrayList<HttpCarInfoModel>(carInfos));
        saveSystemSetting(context, model);
    }

    public static void saveCompanyList(Context context, List<HttpCompanyInfoModel> companyInfos) {
        SystemSettingModel model = getSystemSetting(context);
        // Follows the same copy-or-null rule as saveCarList, for the company list.
        model.setCompanyInfos(companyInfos == null ? null : new ArrayList<HttpCompanyInfoModel>(companyInfos));
        saveSystemSetting(context, model);
    }

    public static void saveAgentInfo(Context context, AgentInfoResponseData agentInfo) {
        SystemSettingModel model = getSystemSetting(context);
        model.setAgentAdInfo(agentInfo);
        saveSystemSetting(context, model);
    }

    public static AgentInfoResponseData getAgentInfo(Context context) {
        // Reads the agent info from a freshly parsed model each time.
        return getSystemSetting(context).getAgentAdInfo();
    }
}
