/*
 * Adds an id to the carNumber inherited from CarAddRequest.
 */
package com.calmetia.heshikeji.xiaogenban.http.request.user;

public class CarModifyRequest extends CarAddRequest {
    private int id;

    public void setId(int id) {
        this.id = id;
    }
}
