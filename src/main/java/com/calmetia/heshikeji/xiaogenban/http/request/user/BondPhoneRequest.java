/*
 * Holds a tel and a password, each null until its setter is called; there are no getters.
 */
package com.calmetia.heshikeji.xiaogenban.http.request.user;

public class BondPhoneRequest {
    private String tel;
    private String password;

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
