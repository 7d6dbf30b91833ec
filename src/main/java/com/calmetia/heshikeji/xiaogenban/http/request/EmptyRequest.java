/*
 * Request body with five optional string fields and plain accessors; nothing is validated, so any
 * field left unset stays null when the request is built.
 */
package com.calmetia.heshikeji.xiaogenban.http.request;

import com.calmetia.heshikeji.xiaogenban.http.base.BaseHttpRequest;

/**
 * Inherits Serializable from BaseHttpRequest, so all five fields, the password included, take part
 * in Java serialization.
 */
public class EmptyRequest extends BaseHttpRequest {
    private String platform;
    private String registCode;
    private String userid;
    private String invitationCode;
    private String password;

    public String getInvitationCode() {
        return invitationCode;
    }

    public String getPassword() {
        return password;
    }

    public String getPlatform() {
        return platform;
    }

    public String getRegistCode() {
        return registCode;
    }

    public String getUserid() {
        return userid;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRegistCode(String registCode) {
        this.registCode = registCode;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
