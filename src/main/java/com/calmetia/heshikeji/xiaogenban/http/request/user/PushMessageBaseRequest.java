package com.calmetia.heshikeji.xiaogenban.http.request.user;

public class PushMessageBaseRequest {
    private String neirong;
    private String lat;
    private String lng;

    public void setNeirong(String neirong) {
        this.neirong = neirong;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
