/*
 * Robolectric tests that log in against the local stub server, open the main activity and drive it
 * the way a user would. They check that the bottom tabs mirror the server's menu, that the home
 * tab shows areas by role, that web pages' script bridge reaches sharing, upload and recharge, and
 * they cover the accessibility prompt, device management over Bluetooth and the password or
 * fingerprint gate. Every activity a test builds goes into one shared controller list, and
 * tearDown winds each one down and clears the app-wide connected address. Helpers reach pager
 * pages, drain the started-activity queue, run bridge calls off the main thread and then idle the
 * main looper, and operate the latest dialog.
 */
package com.calmetia.heshikeji.xiaogenban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calmetia.heshikeji.xiaogenban.utils.AppStateManager;
import com.calmetia.heshikeji.xiaogenban.utils.DeviceModelStore;
import com.calmetia.heshikeji.xiaogenban.utils.SystemSettingStore;
import com.calmetia.heshikeji.xiaogenban.utils.UserInfoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The home shell: tabs, web pages and their JS bridge, role areas, prompts, device and gate. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Any controller a test builds must be added here so tearDown can end its lifecycle; tests
     * read index 0 as the first home screen, so insertion order matters.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        // Runs before anything logs in or builds an activity, since startHome's login and the menu
        // fetch need the server.
        TestSupport.startServer();
        // Puts the shadow adapter in the enabled state, so app code that checks it sees Bluetooth
        // switched on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        // Pause, stop and destroy in that order walk each activity through a normal shutdown.
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
        // The AppStateManager singleton outlives the activities, so a connection made by one test
        // would otherwise still count as connected in the next.
        AppStateManager.getInstance().setConnectedAddress(null);
    }

    /** Logs in, starts the launcher, follows it to the home screen and waits for the server's menu. */
    private MainActivity startHome(String phone) {
        // The login must come first, so the launcher sees a logged-in user and starts the main
        // screen.
        TestSupport.login(phone);
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The intent is taken from the application's queue and passed to the new controller, so
        // the main activity gets whatever extras the launcher put on it.
        Intent home = started(RuntimeEnvironment.getApplication(), MainActivity.class);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, home).setup();
        controllers.add(c);
        final MainActivity main = c.get();
        // Five pages are the four menu web pages plus the home page at index 4, so this wait also
        // proves the menu reply has arrived.
        TestSupport.await(() -> pager(main).getAdapter().getCount() == 5);
        return main;
    }

    private static ViewPager pager(Activity a) {
        return (ViewPager) a.findViewById(R.id.vpMain);
    }

    private static View page(Activity a, int index) {
        // Takes the fragment the adapter returns for that index and reads its root view; callers
        // use it only after setup and a looper idle.
        return ((FragmentPagerAdapter) pager(a).getAdapter()).getItem(index).getView();
    }

    private static View homeTab(MainActivity main) {
        ((RadioButton) main.findViewById(R.id.rbAbout)).performClick();
        // The tab click posts the page change, so the looper is drained before the home page at
        // index 4 is read.
        shadowOf(Looper.getMainLooper()).idle();
        return page(main, 4);
    }

    /** The first started activity of the given class, from the context's queue. */
    private static Intent started(android.content.Context ctx, Class<?> cls) {
        org.robolectric.shadows.ShadowContextWrapper s = shadowOf((android.content.ContextWrapper) ctx);
        Intent i;
        // Each intent read is removed from the queue, so intents before the match are discarded
        // and a later call cannot find them; the loop ends with null once the queue is empty.
        while ((i = s.getNextStartedActivity()) != null) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /** The last web view in the tree (the one a screen adds over its layout's). */
    private static WebView webView(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof ViewGroup) {
            // Children are visited from last to first, depth first, so a web view added after the
            // layout's own one is found first.
            for (int i = ((ViewGroup) root).getChildCount() - 1; i >= 0; i--) {
                WebView w = webView(((ViewGroup) root).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** Calls the page's JS bridge "android" as a script in the page would: on the web view's bridge thread. */
    private static void js(WebView web, String method, String... args) throws Exception {
        // The bridge is the object registered under the name "android" on the shadow web view.
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Class<?>[] types = new Class<?>[args.length];
        // Every bridge parameter is a String, so the method is matched by name and argument count;
        // js(web, "getImagee") looks up a no-argument method.
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        Throwable[] error = new Throwable[1];
        // The call runs on a separate thread named JavaBridge, not the main one, so code that must
        // hand work back to the main thread is exercised as well.
        Thread t = new Thread(() -> {
            try {
                m.invoke(bridge, (Object[]) args);
            } catch (Throwable e) {
                // A failure is caught on the worker thread and rethrown below on the test thread,
                // where JUnit can report it.
                error[0] = e;
            }
        }, "JavaBridge");
        t.start();
        // join waits for the call to finish before the check.
        t.join();
        if (error[0] != null) {
            throw new AssertionError(error[0]);
        }
        // Drains whatever the bridge posted to the main thread, so the caller can assert on
        // toasts, dialogs and loaded URLs at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text handed to the share sheet. */
    private static String shared(Activity a) {
        Intent i;
        // Pops intents until it finds a chooser, then returns the EXTRA_TEXT of the intent wrapped
        // inside it; it returns null if there is none.
        while ((i = shadowOf(a).getNextStartedActivity()) != null) {
            if (Intent.ACTION_CHOOSER.equals(i.getAction())) {
                return ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
            }
        }
        return null;
    }

    private static Dialog dialog() {
        // A dialog shown from posted work exists only after the looper runs, so it is idled before
        // the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void clickRow(Dialog d, String text) {
        LinearLayout rows = (LinearLayout) d.findViewById(R.id.ll_dialog_items);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows match on their exact text; each row is cast to TextView, so a row of another
            // view type would throw.
            if (text.equals(((TextView) rows.getChildAt(i)).getText().toString())) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void input(Dialog d, String text) {
        ((EditText) d.findViewById(R.id.et_dialog_input1)).setText(text);
        // Sets the first input field, confirms it and drains the looper so the result of the
        // confirm is visible to the caller.
        d.findViewById(R.id.tv_dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsAreTheServersMenuPagesAndBackTwiceExits() {
        MainActivity main = startHome("13800000000");
        List<StubServer.Menu> menus = StubServer.state().menus;
        // Tab i shows menu entry i's name and page i's web view loaded entry i's URL, for the
        // first four entries.
        int[] ids = {R.id.rbDevice, R.id.rbCamera, R.id.rbLocation, R.id.rbMore};
        for (int i = 0; i < 4; i++) {
            assertEquals(menus.get(i).name, ((TextView) main.findViewById(ids[i])).getText().toString());
            assertEquals(menus.get(i).url, shadowOf(webView(page(main, i))).getLastLoadedUrl());
        }
        RadioButton rbLocation = (RadioButton) main.findViewById(R.id.rbLocation);
        rbLocation.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager(main).getCurrentItem());
        assertEquals(main.getResources().getColor(R.color.rb_text_sel), rbLocation.getCurrentTextColor());
        // Choosing a tab makes that page's web view run its resume script, checked as the page's
        // last loaded URL.
        assertEquals("javascript:resumemp3()", shadowOf(webView(page(main, 2))).getLastLoadedUrl());

        homeTab(main);
        assertEquals(4, pager(main).getCurrentItem());
        // The first back press on the home tab only shows the exit toast; a second one finishes
        // the activity.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.main_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // a menu of fewer than four pages leaves the home page alone, also on the next start
        menus.subList(2, menus.size()).clear();
        // Pause and resume make the app fetch the menu again; the wait is on the stored bottom
        // models, not on the pager.
        controllers.get(0).pause().resume();
        TestSupport.await(() -> SystemSettingStore.getInstance(main).getHttpMainBottomModels().size() == 2);
        // With two menu entries, below four, the pager holds only the home page.
        assertEquals(1, pager(main).getAdapter().getCount());
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(again);
        // A fresh main activity built with no intent also shows one page, so the shorter menu is
        // read back from storage.
        assertEquals(1, pager(again.get()).getAdapter().getCount());
    }

    @Test
    public void homeAreasFollowTheRoleWithNameHeadAndLinks() {
        String[] types = {"高级管理员", "普通管理员", "代理商", "集团"};
        // Row i lists the one area role i shows: roles 0 and 1 show llArea0, role 2 shows llArea1
        // and role 3 shows llArea2; the other areas must be GONE.
        int[][] shown = {{R.id.llArea0}, {R.id.llArea0}, {R.id.llArea1}, {R.id.llArea2}};
        int[] areas = {R.id.llArea0, R.id.llArea1, R.id.llArea2};
        final List<StubServer.H5> links = StubServer.state().h5Links;
        for (int role = 0; role < 4; role++) {
            // The phone's last digit is the role index, so each pass logs in as a different user.
            String phone = "1380000000" + role;
            MainActivity main = startHome(phone);
            final View home = homeTab(main);
            // Waits until the link list holds one row per link the server returns.
            TestSupport.await(() -> ((ListView) home.findViewById(R.id.lvList)).getCount() == links.size());
            assertEquals(StubServer.state().user(phone).nickName, ((TextView) home.findViewById(R.id.tvName)).getText().toString());
            assertEquals(types[role], ((TextView) home.findViewById(R.id.tvUserType)).getText().toString());
            assertNotNull(((ImageView) home.findViewById(R.id.ivHead)).getDrawable());
            for (int area : areas) {
                assertEquals("role " + role, area == shown[role][0] ? View.VISIBLE : View.GONE, home.findViewById(area).getVisibility());
            }
            // Only roles 0 and 1 get the Bluetooth state icon.
            assertEquals(role < 2 ? View.VISIBLE : View.GONE, home.findViewById(R.id.ivBtState).getVisibility());
            // A height above zero shows the area and the list were laid out and not just set
            // visible.
            assertTrue("role " + role, home.findViewById(shown[role][0]).getHeight() > 0 && home.findViewById(R.id.lvList).getHeight() > 0);
        }
        // a link opens its page
        MainActivity main = (MainActivity) controllers.get(controllers.size() - 1).get();
        ListView list = (ListView) page(main, 4).findViewById(R.id.lvList);
        // Clicking row 1 must start the web screen with link 1's URL.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent web = started(main, WebviewNewActivity.class);
        assertEquals(links.get(1).url, web.getStringExtra(WebviewNewActivity.EXTRA_URL));
    }

    @Test
    public void webPagesLoadAndTheirBridgeReachesTheApp() throws Exception {
        MainActivity main = startHome("13800000000");
        ListView list = (ListView) homeTab(main).findViewById(R.id.lvList);
        TestSupport.await(() -> list.getCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = started(main, WebviewNewActivity.class);
        // Builds the web screen from the intent the click started, so it gets the link's URL
        // extra.
        ActivityController<WebviewNewActivity> c = Robolectric.buildActivity(WebviewNewActivity.class, intent).setup();
        controllers.add(c);
        WebviewNewActivity page = c.get();
        String url = StubServer.state().h5Links.get(0).url;
        WebView web = webView(page.getWindow().getDecorView());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // Share data arrives as a JSON string; the share text must contain the page URL.
        js(web, "callAndroid", "{\"title\":\"分享\",\"img\":\"http://127.0.0.1:18080/files/splash1.png\",\"url\":\"" + url + "\"}");
        assertTrue(shared(page).contains(url));
        // The image argument is a JSON-quoted string, and the shared text is the bare URL without
        // the quotes.
        js(web, "fx_img", "\"http://127.0.0.1:18080/files/splash2.png\"");
        assertEquals("http://127.0.0.1:18080/files/splash2.png", shared(page));

        js(web, "callxcx", "{\"yuanshi_id\":\"gh_123\",\"url\":\"pages/index\"}");
        // A log line under the SDK's tag shows the call reached that SDK.
        assertFalse(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").isEmpty());

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Seeds the public pictures folder with a real image, using the bytes of a file the server
        // already holds.
        FileOutputStream out = new FileOutputStream(new File(pictures, "photo.png"));
        out.write(StubServer.state().files.get("splash1.png"));
        out.close();
        int files = StubServer.state().files.size();
        js(web, "getImagee");
        clickRow(dialog(), "相册");
        // After the pick and upload, the page is called back through a javascript: URL carrying an
        // http address.
        TestSupport.await(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:uploadImageCallback('http"));
        // The server now holds exactly one more file.
        assertEquals(files + 1, StubServer.state().files.size());

        // A charge result of "1" shows a toast, sets RESULT_OK and closes the screen.
        js(web, "onchargecallback", "1");
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());

        for (Class<? extends Activity> cls : new Class[] {WebviewActivity.class, WebviewActivityBak.class}) {
            // These two web screens read plain "EXTRA_URL" and "EXTRA_TITLE" keys, not the
            // constant the newer screen uses.
            Intent i = new Intent(main, cls).putExtra("EXTRA_URL", url).putExtra("EXTRA_TITLE", "使用帮助");
            ActivityController<? extends Activity> wc = Robolectric.buildActivity(cls, i).setup();
            controllers.add(wc);
            assertEquals(url, shadowOf(webView(wc.get().getWindow().getDecorView())).getLastLoadedUrl());
            assertEquals("使用帮助", ((TextView) wc.get().findViewById(R.id.tvTitle)).getText().toString());
            // a key other than back leaves the page up
            wc.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            assertFalse(wc.get().isFinishing());
        }
    }

    @Test
    public void wechatClickPromptAndItsSwitchOffBelowAndroidSeven() {
        MainActivity main = startHome("13800000000");
        Dialog prompt = dialog();
        // The first dialog after start is the accessibility prompt, with the app name put into its
        // message.
        assertEquals(String.format(main.getString(R.string.turn_on_dialog), main.getString(R.string.app_name)),
                ((TextView) prompt.findViewById(R.id.tv_dialog_message)).getText().toString());
        prompt.findViewById(R.id.tv_dialog_ok).performClick();
        Intent settings;
        // Drops started intents until the accessibility settings action appears; if it never does,
        // settings ends up null and the assertion fails.
        while ((settings = shadowOf(main).getNextStartedActivity()) != null
                && !"android.settings.ACCESSIBILITY_SETTINGS".equals(settings.getAction())) {
        }
        assertNotNull(settings);

        // Marks the switch as on, both on the server and locally, so the next resume has something
        // to turn off.
        StubServer.state().user("13800000000").isWechatPress = 1;
        UserInfoUtils.setWechatPress(main, true);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 23, below Android 7's level of 24, through reflection; the finally
        // block puts the real value back for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            controllers.get(0).pause().resume();
            Dialog off = dialog();
            assertTrue(((TextView) off.findViewById(R.id.tv_dialog_message)).getText().toString().contains("请关闭"));
            off.findViewById(R.id.tv_dialog_ok).performClick();
            // Confirming the switch-off dialog clears the flag on the server first and then
            // locally.
            TestSupport.await(() -> StubServer.state().user("13800000000").isWechatPress == 0);
            TestSupport.await(() -> !UserInfoUtils.isWechatPress(main));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void renameForgetAndDisconnectTheDeviceFromHome() {
        MainActivity main = startHome("13800000000");
        String address = "AA:BB:CC:00:00:03";
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        // Selecting the device starts a GATT connection; the test waits for it to exist before
        // faking a successful connect.
        main.onDeviceSelected(device);
        TestSupport.await(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        TestSupport.await(() -> AppStateManager.getInstance().isConnected());
        View home = homeTab(main);
        ImageView bt = (ImageView) home.findViewById(R.id.ivBtState);
        assertEquals(R.mipmap.bt_sel, shadowOf(bt.getDrawable()).getCreatedFromResId());

        // A long press opens the device dialog; rename opens a second dialog whose text is saved
        // under the device address.
        bt.performLongClick();
        dialog().findViewById(R.id.tvRename).performClick();
        input(dialog(), "我的设备");
        TestSupport.await(() -> "我的设备".equals(DeviceModelStore.getDeviceModel(main, address).getName()));

        // A short click while connected disconnects the device, shows the user-disconnect toast
        // and resets the icon.
        bt.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppStateManager.getInstance().isConnected());
        assertTrue(ShadowToast.showedToast(main.getString(R.string.bt_user_close_connect)));
        assertEquals(R.mipmap.bt_normal, shadowOf(bt.getDrawable()).getCreatedFromResId());

        bt.performLongClick();
        Dialog manage = dialog();
        assertEquals("我的设备", ((TextView) manage.findViewById(R.id.tvName)).getText().toString());
        // Remove deletes the stored record for that address.
        manage.findViewById(R.id.tvRemove).performClick();
        assertNull(DeviceModelStore.getDeviceModel(main, address));
    }

    @Test
    public void passwordOrFingerprintGateOpensTheListForTheRole() {
        // The phone ending in 2 is the role 2 user, whose gate opens the agent device list.
        MainActivity main = startHome("13800000002");
        View home = homeTab(main);
        home.findViewById(R.id.ivMain10).performClick();
        clickRow(dialog(), "登录密码");
        input(dialog(), "654321");
        // A wrong password shows a toast and starts no list.
        assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
        assertNull(started(main, AgentDeviceManagerListActivity.class));

        home.findViewById(R.id.ivMain10).performClick();
        clickRow(dialog(), "登录密码");
        input(dialog(), "123456");
        // The wrong try above started nothing, so this intent can only come from the correct
        // password.
        assertNotNull(started(main, AgentDeviceManagerListActivity.class));

        home.findViewById(R.id.ivMain10).performClick();
        clickRow(dialog(), "指纹");
        Dialog finger = dialog();
        assertEquals("设备不支持指纹识别", ShadowToast.getTextOfLatestToast());
        // With no fingerprint hardware, picking fingerprint shows a toast and the dialog is
        // dismissed.
        assertFalse(finger.isShowing());

        ShadowFingerprintManager fm = Shadow.extract(main.getSystemService(FingerprintManager.class));
        fm.setIsHardwareDetected(true);
        fm.setDefaultFingerprints(1);
        // Hardware, one enrolled fingerprint and the permission are all set before the dialog is
        // opened again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        home.findViewById(R.id.ivMain10).performClick();
        clickRow(dialog(), "指纹");
        shadowOf(Looper.getMainLooper()).idle();
        // The idle before lets the app start listening; the idle after delivers the success
        // callback.
        fm.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        // started() already removed the intent from the password success, so this match must come
        // from the fingerprint.
        assertNotNull(started(main, AgentDeviceManagerListActivity.class));
    }
}
