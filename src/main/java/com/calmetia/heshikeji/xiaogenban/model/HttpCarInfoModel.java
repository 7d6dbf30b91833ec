/*
 * A read-only pair of id and carNumber; UserInfoUtils.getCarInfo picks the entry whose id equals
 * the default car id.
 */
package com.calmetia.heshikeji.xiaogenban.model;

import java.io.Serializable;

public class HttpCarInfoModel implements Serializable{
	
	private int id;
	private String carNumber;
	
	public int getId() {
		return id;
	}
	public String getCarNumber() {
		return carNumber;
	}
}
