package com.calmetia.heshikeji.xiaogenban.http.request.user;

public class CompanyModifyRequest {
    private int id;
    private String companyName;
    private String taxNum;
    private String companyAddress;
    private String phone;
    private String bankName;
    private String bankNumber;

    public void setId(int id) {
        this.id = id;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setTaxNum(String taxNum) {
        this.taxNum = taxNum;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankNumber(String bankNumber) {
        this.bankNumber = bankNumber;
    }
}
