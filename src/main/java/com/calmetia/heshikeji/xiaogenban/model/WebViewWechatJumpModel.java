/*
 * Plain holder for three strings, appid, yuanshi_id and url, each null until set and stored with
 * no checks; it does not implement Serializable.
 */
package com.calmetia.heshikeji.xiaogenban.model;

public class WebViewWechatJumpModel {
	private String appid;
	private String yuanshi_id;
	private String url;
	
	public String getAppid() {
		return appid;
	}
	public String getUrl() {
		return url;
	}
	public String getYuanshi_id() {
		return yuanshi_id;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setYuanshi_id(String yuanshi_id) {
		this.yuanshi_id = yuanshi_id;
	}
}
