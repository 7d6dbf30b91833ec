/*
 * Serializable pairing of one LoginResponseData with a separate password string. Serializing it
 * writes both fields, so LoginResponseData must be serializable as well.
 */
package com.calmetia.heshikeji.xiaogenban.model;

import com.calmetia.heshikeji.xiaogenban.http.response.user.LoginResponseData;

import java.io.Serializable;

public class UserInfoModel implements Serializable{
	private LoginResponseData myUser;
	private String userPsw;
	public LoginResponseData getMyUser() {
		return myUser;
	}
	public String getUserPsw() {
		return userPsw;
	}
	public void setMyUser(LoginResponseData myUser) {
		this.myUser = myUser;
	}
	public void setUserPsw(String userPsw) {
		this.userPsw = userPsw;
	}
}
