/*
 * Holds one msg string; WechatMsgEditRequest extends it with an id.
 */
package com.calmetia.heshikeji.xiaogenban.http.request.user;

public class WechatMsgAddRequest {
    private String msg;

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
