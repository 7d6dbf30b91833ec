/*
 * A read-only push payload with a status, a neirong text, a uid, a nickName, and lat and lng kept
 * as strings. AppStateManager.handleJPushInfo turns the whole object into JSON inside the alarm
 * data.
 */
package com.calmetia.heshikeji.xiaogenban.model;

import java.io.Serializable;

public class JPushInfoModel implements Serializable{
	
	private int status;
	private String neirong;
	private int uid;
	private String nickName;
	private String lat;
	private String lng;
	
	public int getStatus() {
		return status;
	}
	public String getNeirong() {
		return neirong;
	}
	public int getUid() {
		return uid;
	}
	public String getNickName() {
		return nickName;
	}
	public String getLat() {
		return lat;
	}
	public String getLng() {
		return lng;
	}
}
