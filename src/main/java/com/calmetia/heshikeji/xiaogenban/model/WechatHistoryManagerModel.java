/*
 * Serializable top-level container for a list of WechatHistoryManagerItemModel entries.
 * getItemList returns null until setItemList is called, and after that it returns the stored list
 * itself.
 */
package com.calmetia.heshikeji.xiaogenban.model;

import java.io.Serializable;
import java.util.ArrayList;

public class WechatHistoryManagerModel implements Serializable{
	private ArrayList<WechatHistoryManagerItemModel> itemList;

	public ArrayList<WechatHistoryManagerItemModel> getItemList() {
		return itemList;
	}

	public void setItemList(ArrayList<WechatHistoryManagerItemModel> itemList) {
		this.itemList = itemList;
	}
}
