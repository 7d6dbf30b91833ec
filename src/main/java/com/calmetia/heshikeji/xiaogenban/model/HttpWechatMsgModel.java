/*
 * A read-only pair of id and msg; no setters are declared.
 */
package com.calmetia.heshikeji.xiaogenban.model;

import java.io.Serializable;

public class HttpWechatMsgModel implements Serializable{
	
	private int id;
	private String msg;
	
	public int getId() {
		return id;
	}
	public String getMsg() {
		return msg;
	}
}
