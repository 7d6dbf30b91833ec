package com.calmetia.heshikeji.xiaogenban;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.calmetia.heshikeji.xiaogenban.http.base.BaseHttpResponse;
import com.calmetia.heshikeji.xiaogenban.http.request.user.LoginRequest;
import com.calmetia.heshikeji.xiaogenban.http.response.user.LoginResponseData;
import com.calmetia.heshikeji.xiaogenban.http.service.IUserService;
import com.calmetia.heshikeji.xiaogenban.utils.ServiceFactory;
import com.calmetia.heshikeji.xiaogenban.utils.UserInfoUtils;
import com.dorravik.libs.utils.Md5Utils;
import com.dorravik.libs.view.PullRefresh.PullToRefreshLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import stubserver.StubServer;

/** Shared test steps: the stand-in server, waiting for replies, a stored session. */
public class TestSupport {

    /** Starts the stand-in server (once per JVM) and puts its state back to the seed. */
    public static void startServer() {
        // Earlier calls are ended before the reset, so none of their requests reach the fresh
        // state.
        try {
            StubServer.start();
            endCallsOfEarlierTests();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        StubServer.reset();
    }

    /**
     * A call that an earlier test left in flight would otherwise answer into this test, against
     * the reset state (its token then reads as expired and logs this test out): cancel such calls,
     * wait until none runs, and let their callbacks run before this test starts.
     */
    private static void endCallsOfEarlierTests() throws Exception {
        // Reads ServiceFactory's private static "retrofit" field. Renaming it makes every test
        // fail here with IllegalStateException.
        Field field = ServiceFactory.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        Retrofit retrofit = (Retrofit) field.get(null);
        // Null until ServiceFactory has built its client; then nothing can be in flight.
        if (retrofit == null) {
            return;
        }
        // Assumes the call factory is an OkHttpClient; anything else throws ClassCastException.
        Dispatcher dispatcher = ((OkHttpClient) retrofit.callFactory()).dispatcher();
        dispatcher.cancelAll();
        // Polls every 20 ms for up to 10 s. On timeout it carries on without failing.
        long end = System.currentTimeMillis() + 10000;
        while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Runs the failure callbacks that the cancelled calls posted to the main looper, before
        // the test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until cond holds; fails after 10 s. */
    public static void await(Callable<Boolean> cond) {
        // The condition is checked after every idle, including once past the deadline. fail()
        // throws AssertionError, which the catch below does not wrap. Exceptions from cond become
        // IllegalStateException.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(cond.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("condition not met within 10 s");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Pulls a list screen up to load more, as a released pull-up does, and waits for the reply. */
    public static void loadMore(Activity screen) {
        final PullToRefreshLayout layout = (PullToRefreshLayout) screen.findViewById(R.id.refreshableView);
        // Puts the private state to 4 and calls the listener directly. The wait ends once the
        // state leaves 4, so a reply that never moves it times out after 10 s.
        ReflectionHelpers.setField(layout, "state", 4);
        ReflectionHelpers.<PullToRefreshLayout.OnRefreshListener>getField(layout, "listener").onLoadMore(layout);
        await(() -> (int) ReflectionHelpers.getField(layout, "state") != 4);
    }

    /** Logs a seeded account (password 123456) in through the app's login call and stores the session. */
    public static void login(String phone) {
        // The same uppercase MD5 form the login screen stores.
        String password = Md5Utils.md5("123456").toUpperCase();
        LoginRequest request = new LoginRequest();
        request.setUsername(phone);
        request.setPassword(password);
        try {
            // execute() runs synchronously on the test thread, so no looper idling is needed.
            BaseHttpResponse<LoginResponseData> resp = ServiceFactory.create(IUserService.class).login(request).execute().body();
            // Any error_code other than 0, or a missing body, fails the test before anything is
            // stored.
            if (resp == null || resp.getError_code() != 0) {
                fail("login of " + phone + " failed: " + (resp == null ? "no reply" : resp.getError_desc()));
            }
            Context context = RuntimeEnvironment.getApplication();
            UserInfoUtils.saveUserPassword(context, password);
            UserInfoUtils.saveUserInfo(context, resp.getData());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
