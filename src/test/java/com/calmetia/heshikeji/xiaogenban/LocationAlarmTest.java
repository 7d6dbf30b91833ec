/*
 * Robolectric tests for one user's track for today and for the alarm raised by a push message.
 * setUp starts the stub server, empties the trace client's stored points and hooks the media
 * player so each player's shadow is recorded and any source can be prepared. Track tests add
 * points under entity "2", the id in USER, open the history screen with USER and check the map
 * overlays and the text handed to the share sheet. Push tests broadcast PUSH with a status filled
 * in, then follow the activities it starts.
 */
package com.calmetia.heshikeji.xiaogenban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.trace.LBSTraceClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** A user's track today; a push message, its alarm and the caller's position. */
@RunWith(RobolectricTestRunner.class)
public class LocationAlarmTest {

    /**
     * The id 2 matches the entity the tests add points for, and nickName shows in the screen
     * titles.
     */
    private static final String USER = "{\"id\":2,\"username\":\"13800000001\",\"nickName\":\"主管\"}";
    /**
     * %d takes the status; lat and lng are the position later checked on the marker and in the
     * share link.
     */
    private static final String PUSH = "{\"status\":%d,\"neirong\":\"我需要帮助\",\"uid\":2,"
            + "\"nickName\":\"主管\",\"lat\":\"39.9\",\"lng\":\"116.4\"}";

    private Application app;
    /**
     * Filled by the create listener; tests take the last entry as the alarm's player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.startServer();
        LBSTraceClient.clearPoints();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Every data source reports a 1000 ms duration and no preparation delay, so
                // players prepare and start without real media files.
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(android.media.MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
    }

    private static long today(int hour) {
        // Seconds since the epoch for hour:00:00 today in the default time zone; the leftover
        // milliseconds are dropped by the division. today(10) - 86400 is 10:00 yesterday.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    private LocationHistoryNewActivity openTrack() {
        Intent intent = new Intent(app, LocationHistoryNewActivity.class)
                .putExtra(LocationHistoryNewActivity.EXTRA_REQUEST, USER);
        LocationHistoryNewActivity activity = Robolectric.buildActivity(LocationHistoryNewActivity.class, intent)
                .setup().get();
        // Drains the work the screen posted while loading the track.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static BaiduMap map(android.app.Activity activity) {
        return ((MapView) activity.findViewById(R.id.bmapView)).getMap();
    }

    private List<String> sharedTexts() {
        List<String> texts = new ArrayList<String>();
        Intent started;
        // Empties the application's queue, collecting each chooser's text; calling it before a
        // click discards older starts.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (Intent.ACTION_CHOOSER.equals(started.getAction())) {
                Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
                texts.add(send.getStringExtra(Intent.EXTRA_TEXT));
            }
        }
        return texts;
    }

    @Test
    public void todaysTrackIsDrawnEndingAtTheLatestPointAndSharedOnce() {
        TestSupport.login("13800000000");
        LBSTraceClient.addPoint("2", 39.90, 116.40, today(8));
        // A 0,0 point, yesterday's point and entity 3's point must all be left out, so only the
        // three at 8, 9 and 10 o'clock form the line.
        LBSTraceClient.addPoint("2", 0, 0, today(8) + 60);
        LBSTraceClient.addPoint("2", 39.91, 116.41, today(9));
        LBSTraceClient.addPoint("2", 39.92, 116.42, today(10));
        LBSTraceClient.addPoint("2", 30.00, 110.00, today(10) - 86400);
        LBSTraceClient.addPoint("3", 31.00, 111.00, today(9));

        LocationHistoryNewActivity activity = openTrack();

        assertEquals("当天轨迹(主管)", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        List<Overlay> overlays = map(activity).getOverlays();
        assertEquals(2, overlays.size());
        Polyline line = (Polyline) overlays.get(0);
        assertEquals(3, line.getPoints().size());
        assertEquals(39.90, line.getPoints().get(0).latitude, 1e-9);
        // The marker and the map centre both sit on the 10:00 point, the latest one.
        Marker marker = (Marker) overlays.get(1);
        assertEquals(39.92, marker.getPosition().latitude, 1e-9);
        assertEquals(116.42, map(activity).getMapStatus().target.longitude, 1e-9);

        // the timed refresh replaces the drawing instead of stacking another one
        activity.getHistoryGeoInfo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, map(activity).getOverlays().size());

        sharedTexts();
        activity.findViewById(R.id.ivShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = sharedTexts();
        assertEquals(1, texts.size());
        // The share text names the last time and links to the last point with six decimal places.
        assertTrue(texts.get(0), texts.get(0).contains("最后时间点: ") && texts.get(0).contains(" 10:00:00"));
        assertTrue(texts.get(0), texts.get(0).contains("http://api.map.baidu.com/marker?location=39.920000,116.420000"));
    }

    @Test
    public void noTrackTodayShowsNoTrackAndSharesNoHistory() {
        TestSupport.login("13800000000");
        // Only yesterday's point exists, so today's track is empty.
        LBSTraceClient.addPoint("2", 39.90, 116.40, today(10) - 86400);

        LocationHistoryNewActivity activity = openTrack();

        assertEquals("暂无轨迹", ShadowToast.getTextOfLatestToast());
        assertEquals(0, map(activity).getOverlays().size());
        sharedTexts();
        activity.findViewById(R.id.ivShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = sharedTexts();
        assertEquals(1, texts.size());
        assertTrue(texts.get(0), texts.get(0).endsWith("暂无历史记录"));
    }

    @Test
    public void aTrackLongerThanOnePageIsDrawnWhole() {
        TestSupport.login("13800000000");
        // 5003 points one second apart from 8:00, each 0.0001 degrees further north; the last is
        // at 39.5002.
        for (int i = 0; i < 5003; i++) {
            LBSTraceClient.addPoint("2", 39.0 + i * 1e-4, 116.0, today(8) + i);
        }

        LocationHistoryNewActivity activity = openTrack();

        Polyline line = (Polyline) map(activity).getOverlays().get(0);
        assertEquals(5003, line.getPoints().size());
        assertEquals(39.0 + 5002 * 1e-4, line.getPoints().get(5002).latitude, 1e-9);
    }

    private void push(int status) {
        // The package and a category equal to the package name let the app's receiver for the push
        // SDK's message action pick it up.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .setPackage(app.getPackageName())
                .addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", String.format(PUSH, status)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushMessageRaisesTheAlarmWhichOpensTheCallersPosition() {
        TestSupport.login("13800000000");
        // Status 0 raises the alarm screen, which starts its player.
        push(0);

        Intent alarm = shadowOf(app).getNextStartedActivity();
        assertEquals(WarningDialogActivity.class.getName(), alarm.getComponent().getClassName());
        WarningDialogActivity dialog = Robolectric.buildActivity(WarningDialogActivity.class, alarm).setup().get();
        assertEquals("用户呼叫", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("我需要帮助", ((TextView) dialog.findViewById(R.id.tvMsg)).getText().toString());
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        // The left button stops the sound, closes the alarm and opens the caller's position.
        dialog.findViewById(R.id.tvLeft).performClick();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertTrue(dialog.isFinishing());
        Intent position = shadowOf(app).getNextStartedActivity();
        assertEquals(LocationToastActivity.class.getName(), position.getComponent().getClassName());
        LocationToastActivity toast = Robolectric.buildActivity(LocationToastActivity.class, position).setup().get();
        assertEquals("当前位置(主管)", ((TextView) toast.findViewById(R.id.tvTitle)).getText().toString());
        Marker marker = (Marker) map(toast).getOverlays().get(0);
        assertEquals(39.9, marker.getPosition().latitude, 1e-9);
        assertEquals(116.4, marker.getPosition().longitude, 1e-9);

        toast.findViewById(R.id.ivShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = sharedTexts();
        assertEquals(1, texts.size());
        assertTrue(texts.get(0), texts.get(0).contains("http://api.map.baidu.com/marker?location=39.900000,116.400000"));
    }

    @Test
    public void ignoringTheAlarmStopsTheSoundAndOpensNothing() {
        TestSupport.login("13800000000");
        // Status 1 raises the same alarm screen.
        push(1);
        WarningDialogActivity dialog = Robolectric.buildActivity(WarningDialogActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowMediaPlayer player = players.get(players.size() - 1);

        // The right button only stops the sound and closes the screen.
        dialog.findViewById(R.id.tvRight).performClick();

        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertTrue(dialog.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pushMessageRaisesNothingForALoggedOutUserOrAnotherStatus() {
        // With no login, a status 0 push raises nothing; after login, status 2 raises nothing
        // either.
        push(0);
        assertNull(shadowOf(app).getNextStartedActivity());

        TestSupport.login("13800000000");
        push(2);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
