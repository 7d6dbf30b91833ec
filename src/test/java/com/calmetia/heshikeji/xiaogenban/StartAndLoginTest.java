/*
 * Drives LoginActivity and MainActivity against StubServer: a stored session skips the form, a
 * correct password stores the session and opens home, a wrong one leaves the screen open with the
 * server's error toast, and a token the server no longer knows logs the user out. setUp resets the
 * server before each test. Replies arrive on other threads and are posted to the main looper, so
 * every check on them goes through TestSupport.await.
 */
package com.calmetia.heshikeji.xiaogenban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dorravik.libs.utils.Md5Utils;
import com.dorravik.libs.utils.MyBaseFragment;
import com.calmetia.heshikeji.xiaogenban.http.base.BaseHttpResponse;
import com.calmetia.heshikeji.xiaogenban.http.callback.HttpCommonCallback;
import com.calmetia.heshikeji.xiaogenban.http.service.IUserService;
import com.calmetia.heshikeji.xiaogenban.utils.ServiceFactory;
import com.calmetia.heshikeji.xiaogenban.utils.UserHistoryManager;
import com.calmetia.heshikeji.xiaogenban.utils.UserInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import stubserver.StubServer;

/** Start, log in, and log out on an expired token. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    /**
     * The Robolectric application, cast to the app's class. Session storage and the record of
     * started activities are both read from it.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /**
     * Polls the application's queue of started activities until one for the given class appears,
     * and returns its intent. Intents for other classes are taken off the queue and dropped, so
     * earlier starts are skipped. The one-element array lets the lambda write the result.
     */
    private Intent awaitStarted(final Class<?> activity) {
        final Intent[] started = new Intent[1];
        TestSupport.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(activity.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /**
     * Builds a fresh LoginActivity, fills the phone and password fields and taps login. The
     * request is sent asynchronously, so callers must wait for its effect.
     */
    private LoginActivity typeAndLogIn(String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etUserName)).setText(phone);
        ((EditText) activity.findViewById(R.id.etPsw)).setText(password);
        activity.findViewById(R.id.tvLogin).performClick();
        return activity;
    }

    @Test
    public void launcherWithStoredSessionGoesHome() {
        TestSupport.login("13800000001");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        Intent home = awaitStarted(MainActivity.class);
        // Home must be opened with FLAG_ACTIVITY_CLEAR_TASK, which leaves no login screen behind
        // it in the task.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(login.isFinishing());
    }

    @Test
    public void logInStoresSessionAndOpensHome() {
        LoginActivity activity = typeAndLogIn("13800000002", "123456");

        awaitStarted(MainActivity.class);
        assertTrue(activity.isFinishing());
        assertTrue(UserInfoUtils.isLoggedIn(app));
        assertEquals(3, UserInfoUtils.getUserId(app));
        // The stored password is the upper-cased Md5Utils digest of what was typed, the same form
        // TestSupport.login sends.
        assertEquals(Md5Utils.md5("123456").toUpperCase(), UserInfoUtils.getLoginInfo(app).getUserPsw());
        // The phone number just used is placed first in the login history.
        assertEquals("13800000002", UserHistoryManager.getUserNameList(app).get(0));
    }

    @Test
    public void wrongPasswordShowsServerError() {
        final LoginActivity activity = typeAndLogIn("13800000002", "654321");

        TestSupport.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("错误提示：用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(UserInfoUtils.isLoggedIn(app));
    }

    @Test
    public void expiredTokenLogsOut() {
        // also from a callback built on a context
        TestSupport.login("13800000001");
        // Emptying the server's token set makes the stored session's token unknown, so the next
        // call that carries it gets the expired-token reply.
        StubServer.state().tokens.clear();
        // This callback is built on the application context, with no activity behind it. The reply
        // must still clear the stored user and open LoginActivity.
        ServiceFactory.create(IUserService.class).getWechatIsPass().enqueue(new HttpCommonCallback<BaseHttpResponse<Integer>>(app) {
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse<Integer>> call, BaseHttpResponse<Integer> resp) {
            }
        });
        awaitStarted(LoginActivity.class);
        assertNull(UserInfoUtils.getUserInfo(app));

        TestSupport.login("13800000001");
        StubServer.state().tokens.clear();
        // Second path: the requests MainActivity makes while it starts meet the cleared token. The
        // screen must finish, open login and show the token-expired string.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();

        awaitStarted(LoginActivity.class);
        assertNull(UserInfoUtils.getUserInfo(app));
        assertTrue(home.get().isFinishing());
        assertEquals(app.getString(R.string.login_error_token_passed), ShadowToast.getTextOfLatestToast());

        // a failure that comes after the fragment has left its screen shows nothing
        MyBaseFragment page = (MyBaseFragment) home.get().getSupportFragmentManager().getFragments().get(0);
        // The activity is destroyed before the failure is delivered. The test passes only if
        // onFailure on a callback tied to that fragment returns without throwing.
        home.pause().stop().destroy();
        new HttpCommonCallback<BaseHttpResponse<String>>(page) {
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse<String>> call, BaseHttpResponse<String> resp) {
            }
        }.onFailure(null, new SocketTimeoutException());
    }
}
