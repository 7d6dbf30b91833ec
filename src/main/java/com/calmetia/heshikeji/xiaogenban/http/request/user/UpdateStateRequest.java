/*
 * Wraps a single int, userCurrentState, with a getter and setter; it reads 0 until something sets
 * it.
 */
package com.calmetia.heshikeji.xiaogenban.http.request.user;

public class UpdateStateRequest {
    private int userCurrentState;

    public int getUserCurrentState() {
        return userCurrentState;
    }

    public void setUserCurrentState(int userCurrentState) {
        this.userCurrentState = userCurrentState;
    }
}
