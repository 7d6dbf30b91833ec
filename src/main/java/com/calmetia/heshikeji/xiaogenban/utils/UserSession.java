/*
 * Static session that holds a Context from init and reads the login token through UserInfoUtils on
 * each call.
 */
package com.calmetia.heshikeji.xiaogenban.utils;

import android.content.Context;

import com.calmetia.heshikeji.xiaogenban.model.UserInfoModel;

public class UserSession {

    private static UserSession instance;

    private Context context;

    public static void init(Context context){
        instance = new UserSession();
        instance.context = context;
    }


    /**
     * Returns null until init has run, so getToken must not be reached before then.
     */
    public static UserSession getInstance() {
        return instance;
    }

    public String getToken(){
        UserInfoModel userInfo = UserInfoUtils.getLoginInfo(context);
        // Returns an empty string instead of a token when no login info is stored.
        if (userInfo == null){
            return "";
        }
        return userInfo.getMyUser().getToken();
    }
}
