/*
 * Holds one username string, null until setUsername is called.
 */
package com.calmetia.heshikeji.xiaogenban.http.request.user;

public class UserIsZhuCeRequest {
    private String username;

    public void setUsername(String username) {
        this.username = username;
    }
}
