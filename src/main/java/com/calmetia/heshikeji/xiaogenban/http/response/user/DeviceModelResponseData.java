/*
 * Extends BaseHttpResponseData with a device record: type and address strings, two auth-time
 * strings, two HttpAuthTimeModel values, four HttpUserInfoModel values, an int id and an updatedAt
 * string. Each getter and setter only moves one reference or value, without copying or validating
 * it.
 */
package com.calmetia.heshikeji.xiaogenban.http.response.user;

import com.calmetia.heshikeji.xiaogenban.http.base.BaseHttpResponseData;
import com.calmetia.heshikeji.xiaogenban.model.HttpAuthTimeModel;
import com.calmetia.heshikeji.xiaogenban.model.HttpUserInfoModel;

public class DeviceModelResponseData extends BaseHttpResponseData {
    private String deviceType;
    private String deviceAddress;
    /**
     * Held as plain strings, separate from the zgtime and jttime model objects below; nothing in
     * this class ties the string values to those objects or keeps them consistent.
     */
    private String deviceGroupAuthTim;
    private String deviceManagerAuthTim;
    /**
     * Four fields share the HttpUserInfoModel type, and each may be null on its own until set, so
     * a reader has to check each one separately before use.
     */
    private HttpUserInfoModel deviceCurrentAuth;
    private HttpAuthTimeModel zgtime;
    private HttpAuthTimeModel jttime;
    private HttpUserInfoModel deviceManager;
    private HttpUserInfoModel deviceAgent;
    private HttpUserInfoModel deviceGroupUser;
    /**
     * A primitive int, so it reads 0 when never set, not null.
     */
    private int id;
    /**
     * Kept as a raw String; any parsing into a date is left to the reader.
     */
    private String updatedAt;

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public HttpUserInfoModel getDeviceAgent() {
        return deviceAgent;
    }

    /**
     * Returns the stored reference itself, not a copy, so the caller and this response share the
     * same HttpUserInfoModel instance.
     */
    public HttpUserInfoModel getDeviceCurrentAuth() {
        return deviceCurrentAuth;
    }

    public String getDeviceGroupAuthTim() {
        return deviceGroupAuthTim;
    }

    public HttpUserInfoModel getDeviceGroupUser() {
        return deviceGroupUser;
    }

    public HttpUserInfoModel getDeviceManager() {
        return deviceManager;
    }

    public String getDeviceManagerAuthTim() {
        return deviceManagerAuthTim;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getId() {
        return id;
    }

    /**
     * Like zgtime, returns the stored HttpAuthTimeModel reference and may be null if it was never
     * set.
     */
    public HttpAuthTimeModel getJttime() {
        return jttime;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public HttpAuthTimeModel getZgtime() {
        return zgtime;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void setDeviceAgent(HttpUserInfoModel deviceAgent) {
        this.deviceAgent = deviceAgent;
    }

    public void setDeviceCurrentAuth(HttpUserInfoModel deviceCurrentAuth) {
        this.deviceCurrentAuth = deviceCurrentAuth;
    }

    public void setDeviceGroupAuthTim(String deviceGroupAuthTim) {
        this.deviceGroupAuthTim = deviceGroupAuthTim;
    }

    public void setDeviceGroupUser(HttpUserInfoModel deviceGroupUser) {
        this.deviceGroupUser = deviceGroupUser;
    }

    public void setDeviceManager(HttpUserInfoModel deviceManager) {
        this.deviceManager = deviceManager;
    }

    public void setDeviceManagerAuthTim(String deviceManagerAuthTim) {
        this.deviceManagerAuthTim = deviceManagerAuthTim;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJttime(HttpAuthTimeModel jttime) {
        this.jttime = jttime;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setZgtime(HttpAuthTimeModel zgtime) {
        this.zgtime = zgtime;
    }
}
