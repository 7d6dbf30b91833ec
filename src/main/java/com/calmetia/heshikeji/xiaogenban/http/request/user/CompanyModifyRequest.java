/*
 * Adds an id to the company fields inherited from CompanyAddRequest.
 */
package com.calmetia.heshikeji.xiaogenban.http.request.user;

public class CompanyModifyRequest extends CompanyAddRequest {
    private int id;

    public void setId(int id) {
        this.id = id;
    }
}
