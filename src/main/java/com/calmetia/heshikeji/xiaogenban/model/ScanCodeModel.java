package com.calmetia.heshikeji.xiaogenban.model;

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
}
