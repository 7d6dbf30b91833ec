/*
 * Serializable pair of a nickname string and an accessibility node, set and read through plain
 * accessors.
 */
package com.calmetia.heshikeji.xiaogenban.model;

import android.view.accessibility.AccessibilityNodeInfo;

import java.io.Serializable;

public class WechatSpecialChatItemModel implements Serializable {

    private String nickName;

    /**
     * Stored exactly as given, with no null check, and stays null until setNodeInfo is called.
     */
    private AccessibilityNodeInfo nodeInfo;

    public String getNickName() {
        return nickName;
    }

    public AccessibilityNodeInfo getNodeInfo() {
        return nodeInfo;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNodeInfo(AccessibilityNodeInfo nodeInfo) {
        this.nodeInfo = nodeInfo;
    }
}
