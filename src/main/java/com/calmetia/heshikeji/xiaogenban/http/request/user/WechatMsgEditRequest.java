package com.calmetia.heshikeji.xiaogenban.http.request.user;

public class WechatMsgEditRequest {
    private int id;
    private String msg;

    public void setId(int id) {
        this.id = id;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
