/*
 * Holds one head string, null until setHead is called.
 */
package com.calmetia.heshikeji.xiaogenban.http.request.user;

public class SetUserHeadRequest {
    private String head;

    public void setHead(String head) {
        this.head = head;
    }
}
