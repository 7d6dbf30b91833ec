package com.calmetia.heshikeji.xiaogenban.http.request.user;

public class WechatGroupDelRequest {
    private int id;

    public void setId(int id) {
        this.id = id;
    }
}
