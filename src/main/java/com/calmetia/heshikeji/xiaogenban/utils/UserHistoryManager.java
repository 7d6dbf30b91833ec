/*
 * Keeps a list of user names as JSON through SpConfigHelper, oldest first in storage and newest
 * first when read back. getUserHistory loads the model or creates and saves an empty one.
 * addUserName moves an existing name to the end or appends a new one, then saves. getUserNameList
 * returns the list reversed.
 */
package com.calmetia.heshikeji.xiaogenban.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dorravik.libs.utils.JsonUtils;
import com.calmetia.heshikeji.xiaogenban.model.UserHistoryModel;

import java.util.ArrayList;
import java.util.Collections;

public class UserHistoryManager {

    private static final String TAG = UserHistoryManager.class.getSimpleName();

    public static UserHistoryModel getUserHistory(Context context) {
        String userHistoryString = SpConfigHelper.getUserHistoryInfo(context);
        UserHistoryModel model;
        // A missing or empty string creates an empty history and saves it at once, so later reads
        // find valid JSON.
        if (!TextUtils.isEmpty(userHistoryString)){
            model = JsonUtils.fromJson(
                    userHistoryString,UserHistoryModel.class
            );
        }else {
            model = new UserHistoryModel();
            model.setUserNameList(new ArrayList<String>());
            saveUserHistory(context,model);
        }
        return model;
    }

    public static void saveUserHistory(Context context, UserHistoryModel uhModel) {
        String data = JsonUtils.toJson(uhModel);
        saveUserHistoryJson(context,data);
    }

    public static void addUserName(Context context,String userName){
        UserHistoryModel historyModel = getUserHistory(context);
        ArrayList<String> userNameList =  historyModel.getUserNameList();
        if (userNameList == null){
            userNameList = new ArrayList<>();
        }
        // Removes only the first equal entry and then stops. Breaking right after remove also
        // keeps the for-each iterator from throwing ConcurrentModificationException. For example,
        // [a, b, c] plus "a" becomes [b, c, a].
        for (String un : userNameList){
            if (un.equals(userName)){
                userNameList.remove(un);
                break;
            }
        }
        userNameList.add(userName);
        historyModel.setUserNameList(userNameList);
        saveUserHistory(context,historyModel);
    }

    public static ArrayList<String> getUserNameList(Context context){
        UserHistoryModel historyModel = getUserHistory(context);
        ArrayList<String> userNameList =  historyModel.getUserNameList();
        if (userNameList == null){
            userNameList = new ArrayList<>();
        }
        // Reverses in place and never saves, so the stored order stays oldest first: stored [b, c,
        // a] is returned as [a, c, b].
        Collections.reverse(userNameList);
        return userNameList;
    }


    public static void saveUserHistoryJson(Context context,String data){
        SpConfigHelper.saveUserHistoryInfo(context,data);
    }

}
