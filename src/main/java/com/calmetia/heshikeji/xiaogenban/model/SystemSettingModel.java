/*
 * Serializable bundle of app-wide settings and cached lists. It holds boolean flags, the kaijiImg
 * string list, mail sender entries, car and company info lists, bottom-item and H5 models, WeChat
 * tip, message and sync fields, and agent ad info. Every list getter returns the stored ArrayList
 * itself, and every setter keeps the caller's list. Edits on either side are therefore shared with
 * this object. Java serialization of an instance also writes every element and the
 * AgentInfoResponseData, so those types must be serializable too; null fields are simply written
 * as null.
 */
package com.calmetia.heshikeji.xiaogenban.model;

import com.dorravik.libs.mail.MailSenderInfo;
import com.calmetia.heshikeji.xiaogenban.http.response.user.AgentInfoResponseData;

import java.io.Serializable;
import java.util.ArrayList;

public class SystemSettingModel implements Serializable{
	/**
	 * Boolean fields keep the is prefix, while their accessors drop it (isInAgent / setInAgent). A
	 * bean-style mapping therefore sees the property as inAgent, and a field-style mapping sees
	 * isInAgent.
	 */
	private boolean isInAgent;
	private ArrayList<String> kaijiImg;
	private boolean isBdYanZheng;
	private boolean isDisconnectAlarm;
	/**
	 * Elements come from the dorravik libs mail package and are serialized along with this model.
	 */
	private ArrayList<MailSenderInfo> mailSenderInfos;
	private String wechatTips;
	private ArrayList<HttpCarInfoModel> carInfos;
	private ArrayList<HttpCompanyInfoModel> companyInfos;
	private String wechatSpecialLastMsg;
	private String lastSendUserName;
	/**
	 * A long that is 0 until set; nothing here fixes its unit.
	 */
	private long lastWechatSyncTime;
	/**
	 * Holds boxed Integers, so elements may be null, and unboxing a null element to int throws
	 * NullPointerException.
	 */
	private ArrayList<Integer> wechatSelectContactList;
	private ArrayList<HttpMainBottomModel> httpMainBottomModels;
	private ArrayList<MySpecH5InfoModel> mySpecH5InfoModels;
	/**
	 * Unlike the String agentAdInfo in HttpUserInfoModel, this field holds an
	 * AgentInfoResponseData object, so moving the value between the two needs a conversion.
	 */
	private AgentInfoResponseData agentAdInfo;
	
	public AgentInfoResponseData getAgentAdInfo() {
		return agentAdInfo;
	}
	public ArrayList<MySpecH5InfoModel> getMySpecH5InfoModels() {
		return mySpecH5InfoModels;
	}
	public ArrayList<HttpMainBottomModel> getHttpMainBottomModels() {
		return httpMainBottomModels;
	}
	public ArrayList<HttpCarInfoModel> getCarInfos() {
		return carInfos;
	}
	public ArrayList<HttpCompanyInfoModel> getCompanyInfos() {
		return companyInfos;
	}
	public ArrayList<MailSenderInfo> getMailSenderInfos() {
		return mailSenderInfos;
	}
	public String getWechatTips() {
		return wechatTips;
	}
	public boolean isBdYanZheng() {
		return isBdYanZheng;
	}
	public boolean isDisconnectAlarm() {
		return isDisconnectAlarm;
	}
	
	public ArrayList<String> getKaijiImg() {
		return kaijiImg;
	}
	public String getWechatSpecialLastMsg() {
		return wechatSpecialLastMsg;
	}
	public ArrayList<Integer> getWechatSelectContactList() {
		return wechatSelectContactList;
	}
	public boolean isInAgent() {
		return isInAgent;
	}
	public String getLastSendUserName() {
		return lastSendUserName;
	}
	public long getLastWechatSyncTime() {
		return lastWechatSyncTime;
	}
	public void setAgentAdInfo(AgentInfoResponseData agentAdInfo) {
		this.agentAdInfo = agentAdInfo;
	}
	public void setInAgent(boolean isInAgent) {
		this.isInAgent = isInAgent;
	}
	public void setLastSendUserName(String lastSendUserName) {
		this.lastSendUserName = lastSendUserName;
	}
	public void setLastWechatSyncTime(long lastWechatSyncTime) {
		this.lastWechatSyncTime = lastWechatSyncTime;
	}
	public void setBdYanZheng(boolean isBdYanZheng) {
		this.isBdYanZheng = isBdYanZheng;
	}
	public void setDisconnectAlarm(boolean isDisconnectAlarm) {
		this.isDisconnectAlarm = isDisconnectAlarm;
	}
	public void setWechatSpecialLastMsg(String wechatSpecialLastMsg) {
		this.wechatSpecialLastMsg = wechatSpecialLastMsg;
	}
	public void setKaijiImg(ArrayList<String> kaijiImg) {
		this.kaijiImg = kaijiImg;
	}
	public void setCarInfos(ArrayList<HttpCarInfoModel> carInfos) {
		this.carInfos = carInfos;
	}
	public void setMySpecH5InfoModels(ArrayList<MySpecH5InfoModel> mySpecH5InfoModels) {
		this.mySpecH5InfoModels = mySpecH5InfoModels;
	}
	public void setCompanyInfos(ArrayList<HttpCompanyInfoModel> companyInfos) {
		this.companyInfos = companyInfos;
	}
	public void setMailSenderInfos(ArrayList<MailSenderInfo> mailSenderInfos) {
		this.mailSenderInfos = mailSenderInfos;
	}
	public void setWechatTips(String wechatTips) {
		this.wechatTips = wechatTips;
	}
	public void setWechatSelectContactList(ArrayList<Integer> wechatSelectContactList) {
		this.wechatSelectContactList = wechatSelectContactList;
	}
	public void setHttpMainBottomModels(ArrayList<HttpMainBottomModel> httpMainBottomModels) {
		this.httpMainBottomModels = httpMainBottomModels;
	}
	
}
