package com.calmetia.heshikeji.xiaogenban.http.request.user;

public class WechatGroupEditRequest {
    private int id;
    private String contact;
    private String group;

    public void setId(int id) {
        this.id = id;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
