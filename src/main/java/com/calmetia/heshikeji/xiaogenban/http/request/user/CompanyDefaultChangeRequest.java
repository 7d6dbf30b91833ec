/*
 * Holds one company_id, which stays 0 until setCompany_id is called.
 */
package com.calmetia.heshikeji.xiaogenban.http.request.user;

public class CompanyDefaultChangeRequest {
    private int company_id;

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }
}
