/*
 * Checks two effects of starting the app under Robolectric: opening MainActivity with a stored
 * session sets the push alias to the logged-in user's id, after which the alias helper logs
 * success, and creating the application starts three keep-alive services.
 */
package com.calmetia.heshikeji.xiaogenban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorravik.libs.keeplive.GrayService;
import com.dorravik.libs.keeplive.KeepLiveJobService;
import com.dorravik.libs.keeplive.WhiteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** The push alias of the logged-in user, and the keep-alive services started with the app. */
@RunWith(RobolectricTestRunner.class)
public class PushAndKeepAliveTest {

    @Test
    public void homeSetsPushAliasToUserAndResultReachesHelper() {
        TestSupport.startServer();
        TestSupport.login("13800000002");
        Robolectric.buildActivity(MainActivity.class).setup();

        // Account 13800000002 has user id 3 (StartAndLoginTest asserts this), so the kept alias is
        // that id as text. await idles the main looper until the alias call has been made.
        TestSupport.await(() -> "3".equals(JPushInterface.getKeptAlias()));
        // The alias result arrives later than the alias is set, so the helper's log tag is polled
        // until a line starting with "alias success" appears.
        TestSupport.await(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TagAliasOperatorHelper")) {
                if (item.msg.startsWith("alias success")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void applicationStartsKeepAliveServices() {
        List<String> started = new ArrayList<>();
        Intent intent;
        // Drains every service start recorded on the application. This test builds no activity, so
        // the queue holds only starts made while the application was created.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            started.add(intent.getComponent().getClassName());
        }
        assertEquals(3, started.size());
        assertTrue(started.contains(GrayService.class.getName()));
        assertTrue(started.contains(WhiteService.class.getName()));
        assertTrue(started.contains(KeepLiveJobService.class.getName()));
    }
}
