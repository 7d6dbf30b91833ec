/*
 * A read-only pair of name and url; no setters are declared.
 */
package com.calmetia.heshikeji.xiaogenban.model;

import java.io.Serializable;

public class MySpecH5InfoModel implements Serializable{
	
	private String name;
	private String url;
	
	public String getName() {
		return name;
	}
	public String getUrl() {
		return url;
	}
}
