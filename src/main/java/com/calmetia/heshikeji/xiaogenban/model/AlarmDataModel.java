/*
 * Serializable holder for one alarm's settings: a Date, integer type, limit and voice-type codes,
 * and a free-form model string. The setters store any int as given, with no range checks.
 */
package com.calmetia.heshikeji.xiaogenban.model;

import java.io.Serializable;
import java.util.Date;

public class AlarmDataModel implements Serializable{
	//时间
	private Date alarmTime;
	//类型
	private int alarmType;
	//限制
	private int alarmLimit;
	private int alarmVoiceType;
	/**
	 * Stored beside the numeric fields; nothing here derives this string from them or parses it.
	 */
	private String alarmModelString;
	
	public int getAlarmLimit() {
		return alarmLimit;
	}
	public String getAlarmModelString() {
		return alarmModelString;
	}
	public Date getAlarmTime() {
		return alarmTime;
	}

	public int getAlarmType() {
		return alarmType;
	}

	public int getAlarmVoiceType() {
		return alarmVoiceType;
	}

	public void setAlarmLimit(int alarmLimit) {
		this.alarmLimit = alarmLimit;
	}


	public void setAlarmModelString(String alarmModelString) {
		this.alarmModelString = alarmModelString;
	}

	public void setAlarmTime(Date alarmTime) {
		this.alarmTime = alarmTime;
	}

	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	public void setAlarmVoiceType(int alarmVoiceType) {
		this.alarmVoiceType = alarmVoiceType;
	}
}
