/*
 * Has the same single deviceAddress field as DeviceBaseRequest, but does not derive from it.
 */
package com.calmetia.heshikeji.xiaogenban.http.request.user;

public class DeviceIsRegisterRequest {
    private String deviceAddress;

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }
}
