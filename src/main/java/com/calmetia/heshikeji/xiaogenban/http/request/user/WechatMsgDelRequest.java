/*
 * Holds one id, which stays 0 until setId is called.
 */
package com.calmetia.heshikeji.xiaogenban.http.request.user;

public class WechatMsgDelRequest {
    private int id;

    public void setId(int id) {
        this.id = id;
    }
}
