/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.share.ShareUrlResult (the SDK can't be
 * had here). A plain value, so it serialises with Gson.
 */
package com.baidu.mapapi.search.share;

public class ShareUrlResult {

    private String url;
    private int type;

    ShareUrlResult(String url, int type) {
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }
}
