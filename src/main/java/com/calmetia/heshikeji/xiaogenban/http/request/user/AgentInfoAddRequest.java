/*
 * Carries three strings, AdUrl, companySplashFile and companyTitle, through unchecked getters and
 * setters; any value left unset reads back as null.
 */
package com.calmetia.heshikeji.xiaogenban.http.request.user;

public class AgentInfoAddRequest {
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

    /**
     * The parameter differs from the field only by case, so this unqualified assignment reaches
     * the field; naming the parameter AdUrl would make it assign to itself.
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
}
