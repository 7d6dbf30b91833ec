/*
 * Holds a target user id and a token as plain strings behind getters and setters, with no checks;
 * both read back as null until set.
 */
package com.calmetia.heshikeji.xiaogenban.http.request.user;

public class AddFriendRequest {
    private String to_user_id;
    private String token;

    public String getTo_user_id() {
        return to_user_id;
    }

    public String getToken() {
        return token;
    }

    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
