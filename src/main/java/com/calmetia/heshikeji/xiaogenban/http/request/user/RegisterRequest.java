/*
 * Holds a username, a password, an int type and a device_name, each set by its own setter. If a
 * value is never set, type stays 0 and the strings stay null.
 */
package com.calmetia.heshikeji.xiaogenban.http.request.user;

public class RegisterRequest {
    private String username;
    private String password;
    private int type;
    private String device_name;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }
}
