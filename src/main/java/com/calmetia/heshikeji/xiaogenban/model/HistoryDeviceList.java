/*
 * Serializable wrapper around one list of DeviceModel entries. getList returns the stored list
 * itself, so changes made through it change this object.
 */
package com.calmetia.heshikeji.xiaogenban.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HistoryDeviceList implements Serializable{
	private ArrayList<DeviceModel> list;

	public ArrayList<DeviceModel> getList() {
		return list;
	}

	public void setList(ArrayList<DeviceModel> list) {
		this.list = list;
	}
}
