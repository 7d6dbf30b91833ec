/*
 * Empty Serializable base class for response data payloads; it declares no fields.
 */
package com.calmetia.heshikeji.xiaogenban.http.base;

import java.io.Serializable;

public class BaseHttpResponseData implements Serializable {
	
}
