/*
 * Shows one user's track for the current day on a Baidu map and lets the viewer share the last
 * tracked position. initView decodes the user from the intent extra and fixes the day window.
 * onResume calls getHistoryGeoInfo, and a handler message then calls it again every 100 seconds;
 * each call resets paging and the collected points and starts queryHistory. The track listener
 * gathers non-zero points page by page and re-queries until all pages are read. drawHistoryLine
 * then draws the polyline, marks the last point and keeps it in mLastHistoryTrack and mLatLng,
 * which the share button turns into a location link and share text.
 */
package com.calmetia.heshikeji.xiaogenban;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.share.LocationShareURLOption;
import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.ShareUrlResult;
import com.baidu.mapapi.search.share.ShareUrlSearch;
import com.baidu.trace.api.track.DistanceResponse;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.SupplementMode;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.TransportMode;
import com.dorravik.libs.utils.MapUtils;
import com.dorravik.libs.utils.MyBaseActivity;
import com.dorravik.libs.utils.NumberUtils;
import com.dorravik.libs.utils.JsonUtils;
import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.ToastHelper;
import com.calmetia.heshikeji.xiaogenban.ShareSdk.MyShareSdk;
import com.calmetia.heshikeji.xiaogenban.model.HttpUserInfoModel;
import com.calmetia.heshikeji.xiaogenban.utils.AppActivityManager;
import com.calmetia.heshikeji.xiaogenban.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 显示用户当天的历史轨迹，并可分享最后时间点的位置
 */
public class LocationHistoryNewActivity extends MyBaseActivity implements View.OnClickListener {

    boolean isFirstLoc = true; // 是否首次定位
    /**
     * Replaced in initView by the JSON from EXTRA_REQUEST when one is present. Its id becomes the
     * track entity name, and its display name appears in the title and the share text.
     */
    private HttpUserInfoModel mMyUser = new HttpUserInfoModel();

    /**
     * Intent extra key whose value is a JSON-encoded HttpUserInfoModel, decoded in initView.
     */
    public static final String EXTRA_REQUEST = "EXTRA_REQUEST";
    private ImageView mivBack;
    private TextView mtvTitle;
    private ImageView mivShare;
    private MapUtils mapUtil = null;

    // 轨迹服务
    private OnTrackListener mTrackListener = null;
    /**
     * Last element of the list last drawn, kept so the share name and text can show its create
     * time and coordinates.
     */
    private TrackPoint mLastHistoryTrack;

    /**
     * Start and end of today's window, computed once in initView and sent as Unix seconds in every
     * query.
     */
    private Date mStart;
    private Date mEnd;

    // 地图相关
    MapView mMapView;
    BaiduMap mBaiduMap;
    /**
     * Marker and polyline currently on the map. drawHistoryLine removes each before adding a new
     * one, so refreshes do not stack overlays.
     */
    Overlay mOverlay;
    Polyline mPolyline;
    /**
     * Position of the last drawn point. It stays null until a track has been drawn, which makes
     * onClick fall back to the no-history share text.
     */
    LatLng mLatLng;

    private static final String TAG = LocationHistoryNewActivity.class.getSimpleName();
    private static final boolean DEBUG = true;

    public LocationHistoryNewActivity() {
    }

    // 历史轨迹数据
    List<TrackPoint> mHistoryTrack = new ArrayList<>();

    /**
     * 绘制历史轨迹
     *
     * @param list
     */
    private void drawHistoryLine(List<TrackPoint> list) {
        if (DEBUG) {
            LogUtils.logInfo(TAG, "drawHistoryLine. list.size: " + list.size());
        }
        // Hides the progress shown by getHistoryGeoInfo, now that every page has arrived.
        cancelProgressBar();
        List<LatLng> points = new ArrayList<LatLng>();

        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                TrackPoint trackPoint = list.get(i);
                // Points at latitude and longitude (0, 0) are treated as having no fix and are
                // skipped.
                if (NumberUtils.bothZero(trackPoint.getLocation().getLatitude(), trackPoint.getLocation().getLongitude())) {
                    continue;
                }
                LatLng latLng = MapUtils.convertToLatLng(trackPoint.getLocation());
                points.add(latLng);
            }
            // Taken from the raw list rather than from points, so it is the last received track
            // point.
            mLastHistoryTrack = list.get(list.size() - 1);
            if (null != mPolyline) {
                mPolyline.remove();
            }

            // Line width of 10, in the color from map_line_color.
            PolylineOptions polyline = new PolylineOptions().width(10)
                    .color(getResources().getColor(R.color.map_line_color)).points(points);

            mPolyline = (Polyline) mBaiduMap.addOverlay(polyline);

            // Both the marker and the camera go to the last point kept after filtering.
            LatLng lastPoint = points.get(points.size() - 1);
            // 在最后一个轨迹点设置图标
            BitmapDescriptor lastBitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_gcoding);

            MarkerOptions lastOptions = new MarkerOptions().position(lastPoint)
                    .icon(lastBitmap);

            if (null != mOverlay) {
                mOverlay.remove();
            }

            mLatLng = lastPoint;
            mOverlay = mBaiduMap.addOverlay(lastOptions);
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLng(lastPoint);
            // Recenters on the last point and keeps the zoom set in setUpBdMap.
            mBaiduMap.setMapStatus(u);
        } else {
            // With an empty list nothing is drawn, and any earlier polyline and marker stay on the
            // map.
            ToastHelper.getInstance().showToast(context, "暂无轨迹");
        }
    }

    /**
     * One request object is reused for every page and every refresh. queryHistory re-applies all
     * settings on each call, so only the page index changes between pages.
     */
    private HistoryTrackRequest historyTrackRequest = new HistoryTrackRequest();

    private void initListener() {
        mTrackListener = new OnTrackListener() {
            @Override
            public void onDistanceCallback(DistanceResponse distanceResponse) {
                super.onDistanceCallback(distanceResponse);
            }

            // 分页返回，每页调用一次
            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse response) {
                // Total number of points across all pages, not the size of this page.
                int pageTotal = response.getTotal();
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "onHistoryTrackCallback, response: "
                            + response.toString());
                }
                // On a non-zero status or a zero total no points are added, but the paging check
                // below still runs.
                if (response.getStatus() != 0) {
                    ToastHelper.getInstance().showToast(context, "暂无轨迹");
                    cancelProgressBar();
                } else if (pageTotal == 0) {
                    ToastHelper.getInstance().showToast(context, "暂无轨迹");
                    cancelProgressBar();
                } else {
                    List<TrackPoint> points = response.getTrackPoints();
                    if (points != null) {
                        for (TrackPoint trackPoint : points) {
                            if (NumberUtils.bothZero(trackPoint.getLocation().getLatitude(),
                                    trackPoint.getLocation().getLongitude())) {
                                continue;
                            }
                            mHistoryTrack.add(trackPoint);
                        }
                    }
                }
                // With a page size of 5000, fetching continues while the total exceeds the points
                // covered so far. For a total of 12000: after page 1 (5000) it requests page 2,
                // after page 2 (10000) it requests page 3, and after page 3 (15000 ≥ 12000) it
                // draws.
                if (pageTotal > pageIndex * 5000) {
                    pageIndex = pageIndex + 1;
                    historyTrackRequest.setPageIndex(pageIndex);
                    queryHistory();
                } else {
                    // Draws everything accumulated in mHistoryTrack over all pages.
                    drawHistoryLine(mHistoryTrack);
                }
            }

            @Override
            public void onLatestPointCallback(LatestPointResponse pointResponse) {
                super.onLatestPointCallback(pointResponse);
            }
        };
    }

    /**
     * Page index starting at 1. getHistoryGeoInfo resets it to 1 and onHistoryTrackCallback
     * advances it.
     */
    int pageIndex = 1;

    /**
     * 查询历史轨迹
     */
    private void queryHistory() {
        // Asks the service for processed points: denoised, vacuated and matched to roads for
        // driving, with gaps filled in driving mode.
        historyTrackRequest.setProcessed(true);
        ProcessOption processOption = new ProcessOption();
        processOption.setNeedDenoise(true);// 设置需要去噪
        processOption.setNeedVacuate(true);// 设置需要抽稀
        processOption.setNeedMapMatch(true);// 设置需要绑路
        processOption.setTransportMode(TransportMode.driving);// 设置交通方式
        historyTrackRequest.setProcessOption(processOption);
        historyTrackRequest.setSupplementMode(SupplementMode.driving);
        // 设置猎鹰服务
        AppActivityManager.getInstance().initRequest(historyTrackRequest);
        historyTrackRequest.setServiceId(AppActivityManager.getInstance().getServiceId());
        // Date gives milliseconds and the request takes seconds, so both bounds are divided by
        // 1000.
        historyTrackRequest.setStartTime(mStart.getTime() / 1000);
        historyTrackRequest.setEndTime(mEnd.getTime() / 1000);
        historyTrackRequest.setPageIndex(pageIndex);
        historyTrackRequest.setPageSize(5000);
        // Output is in gcj02, and drawHistoryLine converts it to LatLng through
        // MapUtils.convertToLatLng.
        historyTrackRequest.setCoordTypeOutput(CoordType.gcj02);
        // The entity name is the user id as a string, so the query returns that id's track.
        historyTrackRequest.setEntityName(mMyUser.getId() + "");
        // The answer arrives asynchronously, one page per call, in
        // mTrackListener.onHistoryTrackCallback.
        AppActivityManager.getInstance().queryHistoryTrack(historyTrackRequest, mTrackListener);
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
            // A null result shows a failure toast. A non-null result passes its URL to testShare,
            // where an empty URL still yields the no-history text.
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

    /**
     * 设置地图属性
     */
    private void setUpBdMap() {
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom 18 is set once here; drawHistoryLine later moves only the center.
        builder = builder.zoom(18f);
        // 给地图设置状态
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * 测试分享
     */
    private void testShare(String url) {
        MyShareSdk oks = new MyShareSdk();
        oks.setTitle("分享标题");
        String text = "用户" + UserInfoUtils.getUserName(context) + "正在分享("
                + UserInfoUtils.getUserDisplayName(mMyUser) + ")设备最后时间点的轨迹";

        // A non-empty URL only comes from a share request made after a track was drawn, so
        // mLastHistoryTrack is set on this branch.
        if (!TextUtils.isEmpty(url)) {
            text += "\n最后时间点: " + mLastHistoryTrack.getCreateTime();
            // sms_content_header is formatted with longitude first, then latitude.
            text += "\n" + String.format(context.getString(R.string.sms_content_header),
                    mLastHistoryTrack.getLocation().getLongitude(),
                    mLastHistoryTrack.getLocation().getLatitude());
            text += "\n" + url;
        } else {
            text += "\n暂无历史记录";
        }

        oks.setText(text);

        // 启动分享GUI
        oks.show(context);
    }


    /**
     * 重新查询当天历史轨迹，并安排下一次定时刷新
     */
    public void getHistoryGeoInfo() {
        // Removing before sending keeps a single pending refresh, so calls from onResume and from
        // the handler do not stack timers. The next refresh comes 100 × 1000 ms = 100 s later.
        mHandler.removeMessages(MSG_REFRESH_LIST);
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, 100 * 1000);
        showProgressBar(R.string.progress_doing);

        // Resets paging and the collected points so each refresh rebuilds the track instead of
        // appending to it.
        pageIndex = 1;
        mHistoryTrack.clear();
        queryHistory();
    }

    /**
     * 定时刷新轨迹的消息
     */
    private final int MSG_REFRESH_LIST = 10;

    @Override
    protected void initListeners() {
        mivBack.setOnClickListener(this);
        mivShare.setOnClickListener(this);
    }

    @Override
    protected void initValues() {
        // The title uses mMyUser, so it relies on initView having decoded the extra first.
        mtvTitle.setText("当天轨迹" + "(" + UserInfoUtils.getUserDisplayName(mMyUser) + ")");
    }

    @Override
    protected void initView() {
        View root = View.inflate(context, R.layout.activity_location_history, null);
        addViewToContainer(root);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            String info = b.getString(EXTRA_REQUEST);
            Log.d(TAG, "info: " + info);
            if (!TextUtils.isEmpty(info)) {
                mMyUser = JsonUtils.fromJson(info, HttpUserInfoModel.class);
            }
        }

        initListener();
        // Start is today at 00:00:00 local time. Milliseconds are not cleared, but the division by
        // 1000 in queryHistory drops them.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.HOUR_OF_DAY, 0);

        Calendar end = Calendar.getInstance();
        // End copies start, so it stays on the same day, then moves to 23:59:59.
        end.setTime(start.getTime());
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.HOUR_OF_DAY, 23);


        mStart = start.getTime();
        mEnd = end.getTime();

        if (DEBUG) {
            LogUtils.logInfo(TAG, "start: " + start + ", end: " + end);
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
            // mLatLng is non-null only after a track was drawn. Otherwise sharing opens at once
            // with an empty URL, which gives the no-history text.
            if (mLatLng != null) {
                showProgressBar(R.string.progress_doing);
                // 创建分享链接检索实例
                if (mShareUrlSearch == null) {
                    // Created lazily once and reused for later taps; it is destroyed in onDestroy.
                    mShareUrlSearch = ShareUrlSearch.newInstance();
                }

                // 设置检索监听器
                mShareUrlSearch.setOnGetShareUrlResultListener(listener);
                LatLng pt = mLatLng;
                // The name includes the create time of the last point. mLastHistoryTrack is set
                // together with mLatLng, so it is present here.
                String name = UserInfoUtils.getUserDisplayName(mMyUser) + "在" + (mLastHistoryTrack.getCreateTime()) + "的位置";

                String address = "来自用户" + UserInfoUtils.getUserName(context) + "分享的位置";
                // Asynchronous; the result comes to listener.onGetLocationShareUrlResult, which
                // hides the progress.
                mShareUrlSearch.requestLocationShareUrl(new LocationShareURLOption().location(pt)
                        .name(name).snippet(address));
            } else {
                testShare("");
            }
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
        if (mShareUrlSearch != null) {
            mShareUrlSearch.destroy();
        }
        if (null != mHistoryTrack) {
            mHistoryTrack.clear();
        }
        // Drops any pending refresh so the handler does not start a new query after the screen is
        // gone.
        mHandler.removeMessages(MSG_REFRESH_LIST);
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

        // Each resume re-queries today's track and restarts the 100-second refresh cycle.
        getHistoryGeoInfo();

    }

    /**
     * Created during construction, so it posts to the looper of the thread that built the
     * activity. Its only handled message re-runs getHistoryGeoInfo, which schedules the next
     * message.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_LIST:
                    if (DEBUG) {
                        LogUtils.logInfo(TAG, "handleMessage, MSG_REFRESH_LIST");
                    }
                    // 查询历史轨迹
                    getHistoryGeoInfo();
                    break;
                default:
                    break;
            }
        }
    };

}
