/*
 * Empty Serializable base class that request bodies such as EmptyRequest extend.
 */
package com.calmetia.heshikeji.xiaogenban.http.base;

import java.io.Serializable;

public class BaseHttpRequest implements Serializable {
}
