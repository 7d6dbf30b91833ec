/*
 * Holds three long values, one for each of the auth fields for location, phone and WeChat. Each is
 * 0 until set and is stored with no conversion or checks. Being Serializable, the whole object can
 * be written out with Java serialization.
 */
package com.calmetia.heshikeji.xiaogenban.model;

import java.io.Serializable;

public class HttpAuthTimeModel implements Serializable{
	private long authLocationTim;
	private long authPhoneRecTim;
	private long authWechatRecTim;
	
	public long getAuthLocationTim() {
		return authLocationTim;
	}
	public long getAuthPhoneRecTim() {
		return authPhoneRecTim;
	}
	public long getAuthWechatRecTim() {
		return authWechatRecTim;
	}
	public void setAuthLocationTim(long authLocationTim) {
		this.authLocationTim = authLocationTim;
	}
	public void setAuthPhoneRecTim(long authPhoneRecTim) {
		this.authPhoneRecTim = authPhoneRecTim;
	}
	public void setAuthWechatRecTim(long authWechatRecTim) {
		this.authWechatRecTim = authWechatRecTim;
	}
	
	
	
}
