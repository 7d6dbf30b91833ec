/*
 * Pairs an HttpUserInfoModel named yonghu with a token string on top of BaseHttpResponseData; both
 * are null until set, and getYonghu returns the stored reference rather than a copy.
 */
package com.calmetia.heshikeji.xiaogenban.http.response.user;

import com.calmetia.heshikeji.xiaogenban.http.base.BaseHttpResponseData;
import com.calmetia.heshikeji.xiaogenban.model.HttpUserInfoModel;

public class LoginResponseData extends BaseHttpResponseData {
    private HttpUserInfoModel yonghu;
    private String token;

    public String getToken() {
        return token;
    }

    public HttpUserInfoModel getYonghu() {
        return yonghu;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setYonghu(HttpUserInfoModel yonghu) {
        this.yonghu = yonghu;
    }
}
