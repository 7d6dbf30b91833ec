/*
 * Callback base class whose methods all do nothing, so a subclass overrides only the events it
 * needs.
 */
package com.calmetia.heshikeji.xiaogenban.utils;

public class DataCallback {
    public void onSuccess(ByteHolder data){}

    public void onFailed(){}

    public void onProgress(int progress){}

    public void onResult(boolean success){

    }

    public void onError(int errorCode){

    }
}
