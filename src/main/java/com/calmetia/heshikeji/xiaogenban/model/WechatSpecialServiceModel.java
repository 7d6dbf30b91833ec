/*
 * Serializable settings record with a real-send flag, a class filter name and a text to send, each
 * read and written through plain accessors.
 */
package com.calmetia.heshikeji.xiaogenban.model;

import java.io.Serializable;

public class WechatSpecialServiceModel implements Serializable {
    /**
     * Starts false until setRealSend is called; the accessors are named isRealSend and setRealSend
     * rather than after the field.
     */
    private boolean isRealSend;

    private String classFilterName;

    private String sendInfo;

    public String getClassFilterName() {
        return classFilterName;
    }

    public String getSendInfo() {
        return sendInfo;
    }

    public boolean isRealSend() {
        return isRealSend;
    }

    public void setClassFilterName(String classFilterName) {
        this.classFilterName = classFilterName;
    }

    public void setRealSend(boolean realSend) {
        isRealSend = realSend;
    }

    public void setSendInfo(String sendInfo) {
        this.sendInfo = sendInfo;
    }
}
