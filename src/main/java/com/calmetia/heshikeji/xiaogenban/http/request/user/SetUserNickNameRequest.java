/*
 * Holds one nickName string, null until setNickName is called.
 */
package com.calmetia.heshikeji.xiaogenban.http.request.user;

public class SetUserNickNameRequest {
    private String nickName;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
