/*
 * Holds one car_id, which stays 0 until setCar_id is called.
 */
package com.calmetia.heshikeji.xiaogenban.http.request.user;

public class CarDefaultChangeRequest {
    private int car_id;

    public void setCar_id(int car_id) {
        this.car_id = car_id;
    }
}
