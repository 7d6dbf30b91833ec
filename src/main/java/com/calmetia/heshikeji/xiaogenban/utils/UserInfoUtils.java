/*
 * Every accessor reads and parses the stored JSON again. Every setter changes one field of the
 * user record under getMyUser().getYonghu() and writes the whole UserInfoModel back. The private
 * saveUserInfo does nothing when no login data is stored, so the public setters take effect only
 * after saveUserInfo with LoginResponseData. Car and company details come from
 * SystemSettingStore's lists, matched against the ids kept on the user. With nobody logged in, the
 * ids read as -1 and the names as empty strings.
 */
package com.calmetia.heshikeji.xiaogenban.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dorravik.libs.utils.JsonUtils;
import com.calmetia.heshikeji.xiaogenban.http.response.user.DeviceModelResponseData;
import com.calmetia.heshikeji.xiaogenban.http.response.user.LoginResponseData;
import com.calmetia.heshikeji.xiaogenban.model.HttpCarInfoModel;
import com.calmetia.heshikeji.xiaogenban.model.HttpCompanyInfoModel;
import com.calmetia.heshikeji.xiaogenban.model.HttpUserInfoModel;
import com.calmetia.heshikeji.xiaogenban.model.UserInfoModel;

import java.util.List;

/**
 * The stored login (UserInfoModel as JSON under SpConfigHelper's user info key). A null user means
 * nobody is logged in.
 */
public class UserInfoUtils {

    public static UserInfoModel getLoginInfo(Context context) {
        String userInfoString = SpConfigHelper.getUserInfo(context);
        if (TextUtils.isEmpty(userInfoString)) {
            // Nothing stored means no login; otherwise whatever fromJson returns is passed on.
            return null;
        }
        return JsonUtils.fromJson(userInfoString, UserInfoModel.class);
    }

    private static void saveLoginInfo(Context context, UserInfoModel model) {
        SpConfigHelper.saveUserInfo(context, JsonUtils.toJson(model));
    }

    public static HttpUserInfoModel getUserInfo(Context context) {
        UserInfoModel model = getLoginInfo(context);
        if (model == null || model.getMyUser() == null) {
            return null;
        }
        return model.getMyUser().getYonghu();
    }

    private static void saveUserInfo(Context context, HttpUserInfoModel userInfo) {
        UserInfoModel model = getLoginInfo(context);
        // Without stored login data the change is dropped, so callers such as saveHead or
        // setDefaultCarId have no effect before login.
        if (model == null || model.getMyUser() == null) {
            return;
        }
        model.getMyUser().setYonghu(userInfo);
        saveLoginInfo(context, model);
    }

    /**
     * Keeps a password saved just before by saveUserPassword.
     */
    public static void saveUserInfo(Context context, LoginResponseData data) {
        UserInfoModel model = getLoginInfo(context);
        if (model == null) {
            model = new UserInfoModel();
        }
        // Loading the existing model first keeps its other fields; a new model is made only when
        // nothing is stored.
        model.setMyUser(data);
        saveLoginInfo(context, model);
    }

    public static void saveUserPassword(Context context, String password) {
        UserInfoModel model = getLoginInfo(context);
        if (model == null) {
            model = new UserInfoModel();
        }
        // Also loads the stored model first, so login data already saved survives a password
        // change.
        model.setUserPsw(password);
        saveLoginInfo(context, model);
    }

    public static boolean isLoggedIn(Context context) {
        UserInfoModel model = getLoginInfo(context);
        // All four checks must pass: stored login data, its myUser, its user record and a
        // non-empty token; a saved password alone does not count.
        return model != null && model.getMyUser() != null && model.getMyUser().getYonghu() != null
                && !TextUtils.isEmpty(model.getMyUser().getToken());
    }

    public static int getUserId(Context context) {
        HttpUserInfoModel userInfo = getUserInfo(context);
        // -1 stands for no logged-in user.
        return userInfo == null ? -1 : userInfo.getId();
    }

    public static String getUserName(Context context) {
        return getUserName(getUserInfo(context));
    }

    /**
     * The nickname, or else the user name.
     */
    public static String getUserName(HttpUserInfoModel userInfo) {
        if (userInfo == null) {
            return "";
        }
        // An empty nickname falls through to the user name: nickname "" and username "abc" gives
        // "abc".
        if (!TextUtils.isEmpty(userInfo.getNickName())) {
            return userInfo.getNickName();
        }
        return userInfo.getUsername() == null ? "" : userInfo.getUsername();
    }

    public static String getUserDisplayName(HttpUserInfoModel userInfo) {
        // Gives the same result as getUserName(HttpUserInfoModel).
        return getUserName(userInfo);
    }

    public static String getHeadUrl(HttpUserInfoModel userInfo) {
        // userInfo must be non-null here, since it is dereferenced without a check.
        return userInfo.getHead();
    }

    public static String getUserTypeText(HttpUserInfoModel userInfo) {
        // Roles 1 to 3 have their own labels; any other value, 0 or negative included, gets the
        // 高级管理员 label. userInfo must be non-null.
        switch (userInfo.getUserRole()) {
            case 1:
                return "普通管理员";
            case 2:
                return "代理商";
            case 3:
                return "集团";
            default:
                return "高级管理员";
        }
    }

    public static void saveHead(Context context, String head) {
        HttpUserInfoModel userInfo = getUserInfo(context);
        // Changes a freshly parsed copy and saves it; without a logged-in user nothing happens.
        if (userInfo != null) {
            userInfo.setHead(head);
            saveUserInfo(context, userInfo);
        }
    }

    public static void saveDeviceAuth(Context context, DeviceModelResponseData deviceInfo) {
        HttpUserInfoModel userInfo = getUserInfo(context);
        if (userInfo != null && deviceInfo != null) {
            userInfo.setDeviceInfo(deviceInfo);
            // The device auth field takes the device id, so both values are saved together in one
            // write; a null deviceInfo or user leaves everything unchanged.
            userInfo.setDeviceAuth(deviceInfo.getId());
            saveUserInfo(context, userInfo);
        }
    }

    public static void setWechatPress(Context context, boolean isWechatPress) {
        HttpUserInfoModel userInfo = getUserInfo(context);
        if (userInfo != null) {
            // Stored as 1 for true and 0 for false; isWechatPress treats only 1 as true.
            userInfo.setWechatPress(isWechatPress ? 1 : 0);
            saveUserInfo(context, userInfo);
        }
    }

    public static boolean isWechatPress(Context context) {
        HttpUserInfoModel userInfo = getUserInfo(context);
        return userInfo != null && userInfo.isWechatPress() == 1;
    }

    public static int getDefaultCarId(Context context) {
        HttpUserInfoModel userInfo = getUserInfo(context);
        // -1 when nobody is logged in, which getCarInfo then looks up like any other id.
        return userInfo == null ? -1 : userInfo.getCar_id();
    }

    public static void setDefaultCarId(Context context, int carId) {
        HttpUserInfoModel userInfo = getUserInfo(context);
        if (userInfo != null) {
            userInfo.setCar_id(carId);
            saveUserInfo(context, userInfo);
        }
    }

    public static int getCompanyId(Context context) {
        HttpUserInfoModel userInfo = getUserInfo(context);
        return userInfo == null ? -1 : userInfo.getCompany_id();
    }

    public static void setCompanyId(Context context, int companyId) {
        HttpUserInfoModel userInfo = getUserInfo(context);
        if (userInfo != null) {
            userInfo.setCompany_id(companyId);
            saveUserInfo(context, userInfo);
        }
    }

    public static HttpCarInfoModel getCarInfo(Context context) {
        // Returns the first stored car whose id equals the default car id, or null when the list
        // is null or nothing matches. For example, default id 7 and cars with ids 3 and 7 gives
        // the second car.
        List<HttpCarInfoModel> carInfos = SystemSettingStore.getSystemSetting(context).getCarInfos();
        int carId = getDefaultCarId(context);
        if (carInfos != null) {
            for (HttpCarInfoModel model : carInfos) {
                if (model.getId() == carId) {
                    return model;
                }
            }
        }
        return null;
    }

    public static HttpCompanyInfoModel getCompanyInfo(Context context) {
        // Uses the same first-match lookup as getCarInfo, checking the stored companies against
        // getCompanyId.
        List<HttpCompanyInfoModel> companyInfos = SystemSettingStore.getSystemSetting(context).getCompanyInfos();
        int companyId = getCompanyId(context);
        if (companyInfos != null) {
            for (HttpCompanyInfoModel model : companyInfos) {
                if (model.getId() == companyId) {
                    return model;
                }
            }
        }
        return null;
    }
}
