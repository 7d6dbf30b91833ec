/*
 * Holds one carNumber, null until set; CarModifyRequest extends it.
 */
package com.calmetia.heshikeji.xiaogenban.http.request.user;

public class CarAddRequest {
    private String carNumber;

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }
}
