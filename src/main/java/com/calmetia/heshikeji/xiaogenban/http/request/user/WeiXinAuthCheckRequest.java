/*
 * Holds three strings, wx_id, wx_name and wx_wx_head, stored and returned unchanged through
 * getters and setters; each is null until set and none is checked for emptiness or format.
 */
package com.calmetia.heshikeji.xiaogenban.http.request.user;

public class WeiXinAuthCheckRequest {
    private String wx_id;
    private String wx_name;
    private String wx_wx_head;

    public String getWx_id() {
        return wx_id;
    }

    public String getWx_name() {
        return wx_name;
    }

    public String getWx_wx_head() {
        return wx_wx_head;
    }

    public void setWx_id(String wx_id) {
        this.wx_id = wx_id;
    }

    public void setWx_name(String wx_name) {
        this.wx_name = wx_name;
    }

    public void setWx_wx_head(String wx_wx_head) {
        this.wx_wx_head = wx_wx_head;
    }
}
