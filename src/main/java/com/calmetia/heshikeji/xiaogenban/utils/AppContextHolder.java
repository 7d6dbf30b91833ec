/*
 * Process-wide holder for one Context, set by init and read by getContext.
 */
package com.calmetia.heshikeji.xiaogenban.utils;

import android.content.Context;

public class AppContextHolder {

    private static AppContextHolder instance = null;

    private Context context;

    /**
     * Each call replaces the instance, so the last Context passed in wins.
     */
    public static void init(Context context){
        instance = new AppContextHolder();
        instance.context = context;
    }

    /**
     * Returns null before init is called.
     */
    public static Context getContext(){
        return instance == null ? null : instance.context;
    }
}
