/*
 * Extends BaseHttpResponseData with five values: Vertion and Description strings, an int Update, a
 * Url string and an int Vertion_ID. The two ints read 0 when unset, and nothing here keeps the
 * string Vertion and the int Vertion_ID in step.
 */
package com.calmetia.heshikeji.xiaogenban.http.response.user;

import com.calmetia.heshikeji.xiaogenban.http.base.BaseHttpResponseData;

public class GengxinResponseData extends BaseHttpResponseData {
    private String Vertion;
    private String Description;
    private int Update;
    private String Url;
    private int Vertion_ID;

    public String getDescription() {
        return Description;
    }

    public int getUpdate() {
        return Update;
    }

    public String getUrl() {
        return Url;
    }

    public String getVertion() {
        return Vertion;
    }

    public int getVertion_ID() {
        return Vertion_ID;
    }

    /**
     * Each setter here assigns without this. because the parameter differs from its capitalised
     * field only by case; matching the case would turn it into a self-assignment.
     */
    public void setDescription(String description) {
        Description = description;
    }

    public void setUpdate(int update) {
        Update = update;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public void setVertion(String vertion) {
        Vertion = vertion;
    }

    public void setVertion_ID(int vertion_ID) {
        Vertion_ID = vertion_ID;
    }
}
