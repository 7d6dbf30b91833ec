/*
 * Groups three AccessibilityNodeInfo references for one voice item with two flags. The references
 * are the voice head node, the voice time node and the item node. The flags mark the item as
 * received and as not read, and both default to false. The nodes are stored by reference. Nothing
 * here copies, refreshes or recycles them, so their lifetime is managed by whichever code set
 * them.
 */
package com.calmetia.heshikeji.xiaogenban.model;

import android.view.accessibility.AccessibilityNodeInfo;

import java.io.Serializable;

public class VoiceItemModel implements Serializable{
	private AccessibilityNodeInfo voiceHeadNodeInfo;
	private AccessibilityNodeInfo voiceTimeNodeInfo;
	private AccessibilityNodeInfo nodeInfo;
	private boolean isReceiveInfo;
	private boolean isNotRead;
	
	public AccessibilityNodeInfo getNodeInfo() {
		return nodeInfo;
	}
	public AccessibilityNodeInfo getVoiceHeadNodeInfo() {
		return voiceHeadNodeInfo;
	}
	public AccessibilityNodeInfo getVoiceTimeNodeInfo() {
		return voiceTimeNodeInfo;
	}
	public boolean isNotRead() {
		return isNotRead;
	}
	public boolean isReceiveInfo() {
		return isReceiveInfo;
	}
	public void setNodeInfo(AccessibilityNodeInfo nodeInfo) {
		this.nodeInfo = nodeInfo;
	}
	public void setNotRead(boolean isNotRead) {
		this.isNotRead = isNotRead;
	}
	public void setReceiveInfo(boolean isReceiveInfo) {
		this.isReceiveInfo = isReceiveInfo;
	}
	public void setVoiceHeadNodeInfo(AccessibilityNodeInfo voiceHeadNodeInfo) {
		this.voiceHeadNodeInfo = voiceHeadNodeInfo;
	}
	public void setVoiceTimeNodeInfo(AccessibilityNodeInfo voiceTimeNodeInfo) {
		this.voiceTimeNodeInfo = voiceTimeNodeInfo;
	}
	
}
