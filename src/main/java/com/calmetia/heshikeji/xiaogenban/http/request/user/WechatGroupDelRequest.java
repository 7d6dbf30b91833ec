/*
 * Declares no fields or methods, so an instance carries no data of its own.
 */
package com.calmetia.heshikeji.xiaogenban.http.request.user;

public class WechatGroupDelRequest {
}
