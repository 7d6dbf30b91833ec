/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.share.OnGetShareUrlResultListener (the
 * SDK can't be had here).
 */
package com.baidu.mapapi.search.share;

public interface OnGetShareUrlResultListener {

    void onGetPoiDetailShareUrlResult(ShareUrlResult result);

    void onGetLocationShareUrlResult(ShareUrlResult result);

    void onGetRouteShareUrlResult(ShareUrlResult result);
}
