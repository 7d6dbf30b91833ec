/*
 * Carries an int id plus the same three strings as the add request, AdUrl, companySplashFile and
 * companyTitle; nothing is validated, strings stay null until set, and id reads 0 if never set.
 */
package com.calmetia.heshikeji.xiaogenban.http.request.user;

public class AgentInfoUpdateRequest {
    private int id;
    private String AdUrl;
    private String companySplashFile;
    private String companyTitle;

    public String getAdUrl() {
        return AdUrl;
    }

    public String getCompanySplashFile() {
        return companySplashFile;
    }

    public String getCompanyTitle() {
        return companyTitle;
    }

    public int getId() {
        return id;
    }

    /**
     * Works without this. only because the parameter name differs from the field by case; matching
     * the case would make the line a self-assignment.
     */
    public void setAdUrl(String adUrl) {
        AdUrl = adUrl;
    }

    public void setCompanySplashFile(String companySplashFile) {
        this.companySplashFile = companySplashFile;
    }

    public void setCompanyTitle(String companyTitle) {
        this.companyTitle = companyTitle;
    }

    public void setId(int id) {
        this.id = id;
    }
}
