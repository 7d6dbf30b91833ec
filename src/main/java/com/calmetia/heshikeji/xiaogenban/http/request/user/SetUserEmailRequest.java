/*
 * Holds one email string, null until setEmail is called.
 */
package com.calmetia.heshikeji.xiaogenban.http.request.user;

public class SetUserEmailRequest {
    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
}
