/*
 * Plain data holder for a user record: car, company and card ids, account and profile strings,
 * role, state, token, nested device info and device-auth fields. It has no logic. Every getter
 * returns the stored value, and every setter overwrites it with no checks. It does not implement
 * Serializable, so passing it to Java serialization throws NotSerializableException.
 */
package com.calmetia.heshikeji.xiaogenban.model;

import com.calmetia.heshikeji.xiaogenban.http.response.user.DeviceModelResponseData;

public class HttpUserInfoModel{

	private int car_id;
	private int company_id;
	private int card_id;
	private String username;
	private String password;
	private String nickName;
	/**
	 * A long that is 0 until set; nothing here gives it a unit.
	 */
	private long qunfa_time;
	private String email;
	private String head;
	/**
	 * Held by reference, so getDeviceInfo returns the same DeviceModelResponseData instance that
	 * was set, and edits to it show through this record.
	 */
	private DeviceModelResponseData deviceInfo;
	
	/**
	 * Field names are kept verbatim, including the capitalised UserRole, DeviceAuthTim and
	 * DeviceAuth, so renaming any field changes the key that a field-name-based JSON mapping looks
	 * for.
	 */
	private int UserRole;
	private String updatedAt;
	private int id;
	private String token;
	
	private String openid;
	private int userCurrentState;
	private String agentAdInfo;
	/**
	 * Held as a String, unlike the long values in HttpAuthTimeModel, so callers have to convert it
	 * themselves before comparing times.
	 */
	private String DeviceAuthTim;
	private int DeviceAuth;
	private int isWechatPress;
	
	public String getAgentAdInfo() {
		return agentAdInfo;
	}
	public int getCar_id() {
		return car_id;
	}
	public int getCompany_id() {
		return company_id;
	}
	public int getCard_id() {
		return card_id;
	}
	public String getDeviceAuthTim() {
		return DeviceAuthTim;
	}
	public int getDeviceAuth() {
		return DeviceAuth;
	}
	
	/**
	 * Despite the is- prefix, this returns the stored int unchanged rather than a boolean. Callers
	 * get 0 when nothing was set and must interpret any other number themselves. The matching
	 * setter is setWechatPress.
	 */
	public int isWechatPress() {
		return isWechatPress;
	}
	public String getUsername() {
		return username;
	}
	public String getPassword() {
		return password;
	}
	public String getNickName() {
		return nickName;
	}
	public long getQunfa_time() {
		return qunfa_time;
	}
	public String getEmail() {
		return email;
	}
	public String getHead() {
		return head;
	}
	public int getUserRole() {
		return UserRole;
	}
	public String getUpdatedAt() {
		return updatedAt;
	}
	public int getId() {
		return id;
	}
	
	public String getToken() {
		return token;
	}
	
	public String getOpenid() {
		return openid;
	}
	public int getUserCurrentState() {
		return userCurrentState;
	}
	public void setAgentAdInfo(String agentAdInfo) {
		this.agentAdInfo = agentAdInfo;
	}
	public void setCar_id(int car_id) {
		this.car_id = car_id;
	}
	public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}
	public void setCard_id(int card_id) {
		this.card_id = card_id;
	}
	public void setDeviceAuthTim(String deviceAuthTim) {
		DeviceAuthTim = deviceAuthTim;
	}
	public void setDeviceAuth(int deviceAuth) {
		DeviceAuth = deviceAuth;
	}
	
	public void setWechatPress(int isWechatPress) {
		this.isWechatPress = isWechatPress;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setQunfa_time(long qunfa_time) {
		this.qunfa_time = qunfa_time;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public void setUserRole(int userRole) {
		UserRole = userRole;
	}
	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setToken(String token) {
		this.token = token;
	}
	
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public void setUserCurrentState(int userCurrentState) {
		this.userCurrentState = userCurrentState;
	}
	public DeviceModelResponseData getDeviceInfo() {
		return deviceInfo;
	}
	public void setDeviceInfo(DeviceModelResponseData deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
	
}
