/*
 * Holds a contact string and a group string, each null until its own setter is called.
 */
package com.calmetia.heshikeji.xiaogenban.http.request.user;

public class WechatGroupAddRequest {
    private String contact;
    private String group;

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
