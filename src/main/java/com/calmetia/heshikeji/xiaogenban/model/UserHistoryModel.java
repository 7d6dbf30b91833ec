/*
 * Wraps one list of user names. It is null until set, and the getter returns the stored list
 * itself, so changes to that list change the model.
 */
package com.calmetia.heshikeji.xiaogenban.model;

import java.io.Serializable;
import java.util.ArrayList;

public class UserHistoryModel implements Serializable{
	
	private ArrayList<String> userNameList;
	
	public ArrayList<String> getUserNameList() {
		return userNameList;
	}
	public void setUserNameList(ArrayList<String> userNameList) {
		this.userNameList = userNameList;
	}
}
