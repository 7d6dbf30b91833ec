/*
 * Extends BaseHttpResponseData with five more values: an int AgentInfo, strings companySplashFile
 * and companyTitle, an int id and updatedAt. The ints read 0 when unset and the strings read null,
 * with no checks anywhere.
 */
package com.calmetia.heshikeji.xiaogenban.http.response.user;

import com.calmetia.heshikeji.xiaogenban.http.base.BaseHttpResponseData;

public class AgentInfoResponseData extends BaseHttpResponseData {
    private int AgentInfo;
    private String companySplashFile;
    private String companyTitle;
    private int id;
    /**
     * Kept as a raw String, so any date parsing or comparison is left to whoever reads it.
     */
    private String updatedAt;

    public int getAgentInfo() {
        return AgentInfo;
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

    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * The unqualified assignment reaches the field only because the parameter name differs from
     * AgentInfo by case.
     */
    public void setAgentInfo(int agentInfo) {
        AgentInfo = agentInfo;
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

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
