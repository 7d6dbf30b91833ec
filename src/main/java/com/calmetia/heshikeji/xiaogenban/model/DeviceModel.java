/*
 * A serializable pair of device name and address with plain getters and setters; DeviceModelStore
 * matches entries by address, ignoring case.
 */
package com.calmetia.heshikeji.xiaogenban.model;

import java.io.Serializable;

public class DeviceModel implements Serializable{
	
	private String name;
	private String address;
	
	public String getName() {
		return name;
	}
	public String getAddress() {
		return address;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setAddress(String address) {
		this.address = address;
	}
}
