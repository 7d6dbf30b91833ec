/*
 * Holds two string constants: a token-invalid return code and a logout receiver key.
 */
package com.calmetia.heshikeji.xiaogenban.http.base;

public class Constants {
    public static final String RETCODE_INVALID_TOKEN = "token_invalid"; //无效token
    public static final String LOGOUT_RECEIEVE_KEY = "com.szyh.service.LOGOUT.RECEIVER";
}
