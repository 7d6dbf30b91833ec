/*
 * Serializable record of an error state: a flag, an info text and the last send user, each set and
 * read with plain accessors.
 */
package com.calmetia.heshikeji.xiaogenban.model;

import java.io.Serializable;

public class WechatWorkErrorModel implements Serializable{

    /**
     * Starts false, so a new instance reports no error until setErrorWork(true) is called.
     */
    private boolean isErrorWork;

    private String info;

    private String lastSendUser;

    public String getInfo() {
        return info;
    }

    public String getLastSendUser() {
        return lastSendUser;
    }

    public boolean isErrorWork() {
        return isErrorWork;
    }

    public void setErrorWork(boolean errorWork) {
        isErrorWork = errorWork;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setLastSendUser(String lastSendUser) {
        this.lastSendUser = lastSendUser;
    }
}
