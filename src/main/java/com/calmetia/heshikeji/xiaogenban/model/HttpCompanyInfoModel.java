/*
 * A serializable company record: an int id plus six strings for name, tax number, address, phone
 * and bank details. The six strings have setters, but the id has only a getter, so it cannot be
 * changed through this class. UserInfoUtils.getCompanyInfo picks the entry whose id equals the
 * stored company id.
 */
package com.calmetia.heshikeji.xiaogenban.model;

import java.io.Serializable;

public class HttpCompanyInfoModel implements Serializable{
	
	private int id;
	private String companyName;
	private String taxNum;
	private String companyAddress;
	private String phone;
	private String bankName;
	private String bankNumber;
	
	/**
	 * Compared by UserInfoUtils.getCompanyInfo with the user's company_id; an id that was never
	 * filled in reads as 0.
	 */
	public int getId() {
		return id;
	}
	public String getCompanyName() {
		return companyName;
	}
	public String getTaxNum() {
		return taxNum;
	}
	public String getCompanyAddress() {
		return companyAddress;
	}
	public String getPhone() {
		return phone;
	}
	public String getBankName() {
		return bankName;
	}
	public String getBankNumber() {
		return bankNumber;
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
