package com.calmetia.heshikeji.xiaogenban.model;

import com.dorravik.libs.utils.JsonUtils;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

public class ScanCodeModel implements Serializable{
	
	private String name;
	private String address;
	private boolean isManagerShare;
	
	public String getAddress() {
		return address;
	}
	public String getName() {
		return name;
	}
	public boolean isManagerShare() {
		return isManagerShare;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setManagerShare(boolean isManagerShare) {
		this.isManagerShare = isManagerShare;
	}
	public void setName(String name) {
		this.name = name;
	}

	/** The scanner's text as a device's code, or null when it holds no such JSON. */
	public static ScanCodeModel fromScan(String text) {
		try {
			return JsonUtils.fromJson(text, ScanCodeModel.class);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}
}
