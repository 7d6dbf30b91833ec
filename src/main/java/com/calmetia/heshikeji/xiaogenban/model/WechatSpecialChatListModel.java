/*
 * Serializable container for a list of WechatSpecialChatItemModel entries, together with one
 * accessibility node kept as their list parent; each field has a plain getter and setter.
 */
package com.calmetia.heshikeji.xiaogenban.model;

import android.view.accessibility.AccessibilityNodeInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class WechatSpecialChatListModel implements Serializable {

    private ArrayList<WechatSpecialChatItemModel> list;

    /**
     * Set separately from the items, and nothing here ties it to the nodes held inside the list
     * entries.
     */
    private AccessibilityNodeInfo listParent;

    public ArrayList<WechatSpecialChatItemModel> getList() {
        return list;
    }

    public AccessibilityNodeInfo getListParent() {
        return listParent;
    }

    public void setList(ArrayList<WechatSpecialChatItemModel> list) {
        this.list = list;
    }

    public void setListParent(AccessibilityNodeInfo listParent) {
        this.listParent = listParent;
    }
}
