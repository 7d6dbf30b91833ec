/*
 * Serializable record of one sent entry: a nickname, a send Date and an isSkipedLast flag that
 * defaults to false. The Date is stored and returned by reference, so changing it through the
 * getter changes this record.
 */
package com.calmetia.heshikeji.xiaogenban.model;

import java.io.Serializable;
import java.util.Date;

public class WechatHistoryClassItemModel implements Serializable{
	private String nickName;
	private boolean isSkipedLast;
	private Date sendTime;
	
	public String getNickName() {
		return nickName;
	}
	public Date getSendTime() {
		return sendTime;
	}
	public boolean isSkipedLast() {
		return isSkipedLast;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}
	public void setSkipedLast(boolean isSkipedLast) {
		this.isSkipedLast = isSkipedLast;
	}
}
