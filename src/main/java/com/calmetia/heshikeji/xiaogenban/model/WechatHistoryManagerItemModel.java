/*
 * Serializable record of one history entry. It holds a long id, the chartList strings, start and
 * end Dates, an end-success flag, a send-info string, and a list of
 * WechatHistoryManagerSubItemModel entries. The lists and Dates are shared by reference with
 * whoever sets or reads them. Serializing an entry also serializes its sub-item list, so that
 * element type must be serializable too.
 */
package com.calmetia.heshikeji.xiaogenban.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class WechatHistoryManagerItemModel implements Serializable{
	private long id;
	private ArrayList<String> chartList;
	/**
	 * Nothing here checks that endTime is after startTime, and either one may be null.
	 */
	private Date startTime;
	private Date endTime;
	/**
	 * Defaults to false, so an entry whose end was never recorded reads as unsuccessful.
	 */
	private boolean isEndSuccess;
	private String sendInfo;
	private ArrayList<WechatHistoryManagerSubItemModel> classList;
	
	public ArrayList<String> getChartList() {
		return chartList;
	}
	public ArrayList<WechatHistoryManagerSubItemModel> getClassList() {
		return classList;
	}
	public Date getEndTime() {
		return endTime;
	}
	public long getId() {
		return id;
	}
	public String getSendInfo() {
		return sendInfo;
	}
	public Date getStartTime() {
		return startTime;
	}
	public boolean isEndSuccess() {
		return isEndSuccess;
	}
	public void setChartList(ArrayList<String> chartList) {
		this.chartList = chartList;
	}
	public void setClassList(ArrayList<WechatHistoryManagerSubItemModel> classList) {
		this.classList = classList;
	}
	public void setEndSuccess(boolean isEndSuccess) {
		this.isEndSuccess = isEndSuccess;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setSendInfo(String sendInfo) {
		this.sendInfo = sendInfo;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
}
