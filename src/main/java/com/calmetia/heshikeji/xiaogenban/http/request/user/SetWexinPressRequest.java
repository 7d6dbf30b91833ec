/*
 * Wraps a single int, isWechatPress, with a getter and setter; it reads 0 until set.
 */
package com.calmetia.heshikeji.xiaogenban.http.request.user;

public class SetWexinPressRequest {
    private int isWechatPress;

    public int getIsWechatPress() {
        return isWechatPress;
    }

    public void setIsWechatPress(int isWechatPress) {
        this.isWechatPress = isWechatPress;
    }
}
