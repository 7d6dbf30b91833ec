/*
 * Holds a username and a password, each null until its setter is called; there are no getters.
 */
package com.calmetia.heshikeji.xiaogenban.http.request.user;

public class LoginRequest {
    private String username;
    private String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
