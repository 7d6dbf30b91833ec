/*
 * Read-only id, contact and group values; no setters are declared, so none can be changed through
 * this class.
 */
package com.calmetia.heshikeji.xiaogenban.model;

import java.io.Serializable;

public class HttpWechatGroupModel implements Serializable{
	
	private int id;
	private String contact;
	private String group;
	
	public int getId() {
		return id;
	}
	public String getContact() {
		return contact;
	}
	public String getGroup() {
		return group;
	}
}
