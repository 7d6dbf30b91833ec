/*
 * Adds an id to the msg inherited from WechatMsgAddRequest.
 */
package com.calmetia.heshikeji.xiaogenban.http.request.user;

public class WechatMsgEditRequest extends WechatMsgAddRequest {
    private int id;

    public void setId(int id) {
        this.id = id;
    }
}
