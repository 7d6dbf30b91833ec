/*
 * Bundles four strings, nickName, device_name, head and openid, with an int type behind plain
 * getters and setters; no value is checked or transformed on the way in or out.
 */
package com.calmetia.heshikeji.xiaogenban.http.request.user;

public class LoginWeiXinRequest {
    private String nickName;
    private String device_name;
    private String head;
    /**
     * A primitive int, so an unset type reads as 0 rather than null, and a getter result of 0
     * cannot be told apart from an explicit 0.
     */
    private int type;
    private String openid;

    public String getDevice_name() {
        return device_name;
    }

    public String getHead() {
        return head;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOpenid() {
        return openid;
    }

    public int getType() {
        return type;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setType(int type) {
        this.type = type;
    }
}
