package com.calmetia.heshikeji.xiaogenban.http.base;

import java.io.Serializable;

/**
 * The server's reply envelope: error_code 0 means success, and data holds the payload.
 */
public class BaseHttpResponse<T> implements Serializable {
    /**
     * Any value other than 0 is a failure, with error_desc alongside it.
     */
    private int error_code;
    private String error_desc;
    private T data;

    public int getError_code() {
        return error_code;
    }

    public String getError_desc() {
        return error_desc;
    }

    public T getData() {
        return data;
    }
}
