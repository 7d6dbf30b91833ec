/*
 * Plain holder for web-view share data: title, jianjie, img and url strings, each null until set.
 * It does not implement Serializable, and it does no checks on the url or img values.
 */
package com.calmetia.heshikeji.xiaogenban.model;

public class WebViewShareInfoModel {
	private String title;
	private String jianjie;
	private String img;
	private String url;
	
	public String getImg() {
		return img;
	}
	public String getJianjie() {
		return jianjie;
	}
	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public void setJianjie(String jianjie) {
		this.jianjie = jianjie;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
