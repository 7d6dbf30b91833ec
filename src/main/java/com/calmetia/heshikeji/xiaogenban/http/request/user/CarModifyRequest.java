package com.calmetia.heshikeji.xiaogenban.http.request.user;

public class CarModifyRequest {
    private int id;
    private String carNumber;

    public void setId(int id) {
        this.id = id;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }
}
