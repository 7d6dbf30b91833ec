/*
 * Shows a single position passed in through intent extras as a marker on a Baidu map and lets the
 * viewer share it. initView reads the nickname and coordinates, and drawPosition places the marker
 * on every resume. The share button requests a location share link, and its listener passes the
 * URL to testShare to build and open the share text.
 */
package com.calmetia.heshikeji.xiaogenban;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.share.LocationShareURLOption;
import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.ShareUrlResult;
import com.baidu.mapapi.search.share.ShareUrlSearch;
import com.dorravik.libs.utils.JsonUtils;
import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.MyBaseActivity;
import com.dorravik.libs.utils.ToastHelper;
import com.calmetia.heshikeji.xiaogenban.ShareSdk.MyShareSdk;
import com.calmetia.heshikeji.xiaogenban.utils.UserInfoUtils;

/**
 * 在地图上显示呼叫时的位置，并可分享该位置
 */
public class LocationToastActivity extends MyBaseActivity implements View.OnClickListener {

    boolean isFirstLoc = true; // 是否首次定位

    /**
     * Extra keys read in initView; latitude and longitude are stored as doubles.
     */
    public static final String EXTRA_REQUEST_ID = "EXTRA_REQUEST_ID";
    public static final String EXTRA_REQUEST_NICKNAME = "EXTRA_REQUEST_NICKNAME";
    public static final String EXTRA_LAT = "EXTRA_LAT";
    public static final String EXTRA_LONG = "EXTRA_LONG";

    private int mUserId = -1;
    private String mUserNickName = "";
    /**
     * Both start at 0.0 and stay there when the intent has no extras, so the marker and the shared
     * point then fall at (0, 0).
     */
    private Double mPositionLong = new Double(0.0);
    private Double mPositionLat = new Double(0.0);

    private ImageView mivBack;
    private TextView mtvTitle;
    private ImageView mivShare;

    // 地图相关
    MapView mMapView;
    BaiduMap mBaiduMap;
    /**
     * Marker currently on the map, replaced by each drawPosition call.
     */
    Overlay mOverlay;

    private static final String TAG = LocationToastActivity.class.getSimpleName();
    private static final boolean DEBUG = true;

    /**
     * 在地图上标出当前位置
     */
    private void drawPosition() {
        // LatLng takes latitude first, then longitude.
        LatLng latLng = new LatLng(mPositionLat, mPositionLong);
        // 设置位置点图标
        BitmapDescriptor startBitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);

        MarkerOptions startOptions = new MarkerOptions().position(latLng)
                .icon(startBitmap).b(10).a(10);
        // The marker grows in when it is added.
        startOptions.animateType(MarkerOptions.MarkerAnimateType.grow);
        // Removing the old marker keeps a single marker after repeated resumes.
        if (null != mOverlay) {
            mOverlay.remove();
        }

        mOverlay = mBaiduMap.addOverlay(startOptions);
        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLng(latLng);
        // Centers on the point and keeps the zoom of 18 from setUpBdMap.
        mBaiduMap.setMapStatus(u);
    }

    /**
     * 设置地图属性
     */
    private void setUpBdMap() {
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom is set once here; drawPosition later changes only the center.
        builder = builder.zoom(18f);
        // 给地图设置状态
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    private void share() {
        MyShareSdk oks = new MyShareSdk();
        oks.setTitle("分享标题");
        String text = "用户" + UserInfoUtils.getUserName(context) + "正在分享("
                + mUserNickName + ")当前呼叫时间点的位置";
        String address = String
                .format(context.getString(R.string.sms_content_header),
                        mPositionLong.floatValue(),
                        mPositionLat.floatValue());
        address += '\n'
                + String.format("http://api.map.baidu.com/staticimage/v2?ak=YOUR_BAIDU_AK&mcode=YOUR_MCODE"
                        + "&center=%1$f,%2$f&width=300&height=200&zoom=10&markers=%3$f,%4$f",
                mPositionLong.floatValue(),
                mPositionLat.floatValue(),
                mPositionLong.floatValue(),
                mPositionLat.floatValue());

        text += '\n' + address;

        oks.setText(text);

        oks.setLatitude(mPositionLat.floatValue());
        oks.setLongitude(mPositionLong.floatValue());
        // 启动分享GUI
        oks.show(context);

    }

    /**
     * 测试分享
     */
    private void testShare(String url) {
        MyShareSdk oks = new MyShareSdk();
        oks.setTitle("分享标题");
        String text = "用户" + UserInfoUtils.getUserName(context) + "正在分享("
                + mUserNickName + ")当前呼叫时间点的位置";
        // Only a non-empty URL adds the coordinates and the link. An empty URL gives the
        // no-history text instead.
        if (!TextUtils.isEmpty(url)) {
            // Longitude first, then latitude, both narrowed to float before formatting.
            text += "\n" + String.format(context.getString(R.string.sms_content_header), mPositionLong.floatValue(), mPositionLat.floatValue());
            text += "\n" + url;
        } else {
            text += "\n暂无历史记录";
        }

        oks.setText(text);

        // 启动分享GUI
        oks.show(context);

    }

    @Override
    protected void initListeners() {
        mivBack.setOnClickListener(this);
        mivShare.setOnClickListener(this);
    }

    @Override
    protected void initValues() {
        // The nickname comes from initView, which must run before this.
        mtvTitle.setText("当前位置" + "(" + mUserNickName + ")");
    }

    @Override
    protected void initView() {
        View root = View.inflate(context, R.layout.activity_location_toast, null);
        addViewToContainer(root);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Bundle getters return 0 or 0.0 for missing numeric keys, so an absent coordinate
            // becomes 0.0.
            mUserId = b.getInt(EXTRA_REQUEST_ID);
            mUserNickName = b.getString(EXTRA_REQUEST_NICKNAME);
            mPositionLat = b.getDouble(EXTRA_LAT);
            mPositionLong = b.getDouble(EXTRA_LONG);
        }

        // 地图初始化
        mMapView = (MapView) getView(R.id.bmapView);
        // 获取地图实例
        setUpBdMap();
        mivBack = (ImageView) findViewById(R.id.ivBack);
        mtvTitle = (TextView) getView(R.id.tvTitle);
        mivShare = (ImageView) getView(R.id.ivShare);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult, requestCode: " + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v == mivBack) {
            finish();
        } else if (v == mivShare) {
            // Unlike the history screen there is no precondition here: the point from the extras
            // is always shared.
            showProgressBar(R.string.progress_doing);
            // 创建分享链接检索实例
            if (mShareUrlSearch == null) {
                // Created lazily once and reused for later taps; it is destroyed in onDestroy.
                mShareUrlSearch = ShareUrlSearch.newInstance();
            }

            // 设置检索监听器
            mShareUrlSearch.setOnGetShareUrlResultListener(listener);
            // The same latitude and longitude that drawPosition marks on the map.
            LatLng pt = new LatLng(mPositionLat, mPositionLong);
            String name = mUserNickName + "当前的位置";

            String address = "来自用户" + UserInfoUtils.getUserName(context) + "分享的位置";
            // Asynchronous; the result arrives in listener.onGetLocationShareUrlResult, which
            // hides the progress.
            mShareUrlSearch.requestLocationShareUrl(new LocationShareURLOption().location(pt)
                    .name(name).snippet(address));
        }
    }

    @Override
    public void onDestroy() {
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // 生命周期管理
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
        // Releases the share search only if a share was ever requested.
        if (mShareUrlSearch != null) {
            mShareUrlSearch.destroy();
        }

    }

    @Override
    public void onPause() {
        // MapView needs the activity's pause and resume forwarded to it.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();

        // Redrawn on each resume; drawPosition removes the previous marker first.
        drawPosition();
    }


    // 分享链接检索
    ShareUrlSearch mShareUrlSearch;

    // 分享链接检索监听器
    OnGetShareUrlResultListener listener = new OnGetShareUrlResultListener() {


        @Override
        public void onGetPoiDetailShareUrlResult(ShareUrlResult result) {
            LogUtils.logInfo(TAG, "onGetPoiDetailShareUrlResult, result: "
                    + JsonUtils.toJson(result));
        }

        @Override
        public void onGetLocationShareUrlResult(ShareUrlResult result) {
            // Hides the progress shown by onClick before either outcome.
            cancelProgressBar();
            LogUtils.logInfo(TAG, "onGetLocationShareUrlResult, result: "
                    + JsonUtils.toJson(result));
            // A null result shows a failure toast; otherwise testShare builds the text from the
            // returned URL.
            if (result != null) {
                // 启动位置分享
                testShare(result.getUrl());
            } else {
                ToastHelper.getInstance().showToast(context, "分享失败");
            }

        }

        @Override
        public void onGetRouteShareUrlResult(ShareUrlResult result) {
            LogUtils.logInfo(TAG, "onGetRouteShareUrlResult, result: "
                    + JsonUtils.toJson(result));
        }
    };


}
