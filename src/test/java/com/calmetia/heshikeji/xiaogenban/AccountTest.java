/*
 * Robolectric tests that drive the account screens end to end against StubServer, which
 * TestSupport starts before each test. Each test clicks and types in real activities, waits with
 * TestSupport.await for toasts, started intents, dialogs or stored user info, and then checks both
 * the server's state and what UserInfoUtils saved on the device. SMS screens are created through
 * smsScreen so tearDown can take them down. Started intents are read from the application shadow,
 * which hands out each one only once.
 */
package com.calmetia.heshikeji.xiaogenban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmetia.heshikeji.xiaogenban.http.response.user.LoginResponseData;
import com.calmetia.heshikeji.xiaogenban.model.HttpUserInfoModel;
import com.calmetia.heshikeji.xiaogenban.storage.StoragePaths;
import com.calmetia.heshikeji.xiaogenban.utils.UserInfoUtils;
import com.dorravik.libs.utils.FileDownloader;
import com.dorravik.libs.utils.Md5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.smssdk.SMSSDK;
import stubserver.StubServer;

/** Register, reset the password, bind a phone, settings, head picture, update download. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Application app;
    /**
     * Holds every activity made by smsScreen, so tearDown can end it.
     */
    private final List<ActivityController<?>> smsScreens = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    /** The SMS screens are destroyed after each test, so that their SMS listeners end with them. */
    @After
    public void tearDown() {
        for (ActivityController<?> c : smsScreens) {
            // The lifecycle is run back in order: pause, then stop, then destroy.
            c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T smsScreen(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        smsScreens.add(c);
        // setup has already taken the activity to the resumed state.
        return c.get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Asks the screen for an SMS code and returns the code the SMS stand-in made. */
    private static String askCode(Activity a, final String phone) {
        type(a, R.id.etUserName, phone);
        a.findViewById(R.id.tvVerifyToast).performClick();
        // The code is read back from SMSSDK for this number; the await tolerates a send that
        // finishes after the click returns.
        TestSupport.await(() -> SMSSDK.getSentCode(phone) != null);
        return SMSSDK.getSentCode(phone);
    }

    private void awaitToast(final String text) {
        TestSupport.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private Intent awaitStarted() {
        final Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the intent; getNextStartedActivity removes it
        // from the queue, so calling it again would return the next one.
        TestSupport.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String md5(String psw) {
        // Passwords are compared as the uppercased Md5Utils.md5 of the plain text.
        return Md5Utils.md5(psw).toUpperCase();
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the dialog on top shows this message (a progress dialog may be there first). */
    private static void awaitDialogMessage(final String text) {
        TestSupport.await(() -> {
            Dialog d = latestDialog();
            // No dialog, or one that is not showing, counts as not yet, so the await keeps trying
            // instead of failing.
            TextView message = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.tv_dialog_message);
            return message != null && text.equals(message.getText().toString());
        });
    }

    @Test
    public void registerWithSmsCodeGoesHome() {
        RegisterActivity a = smsScreen(RegisterActivity.class, null);
        assertEquals("+86", ((TextView) a.findViewById(R.id.tvAreaCode)).getText().toString());
        String phone = "13900000009";
        type(a, R.id.etVerify, askCode(a, phone));
        type(a, R.id.etPsw, "abc123");
        a.findViewById(R.id.tvNext).performClick();

        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // The server is expected to store the hashed password, not the plain text.
        assertEquals(md5("abc123"), StubServer.state().user(phone).password);
        assertEquals(phone, UserInfoUtils.getUserInfo(app).getUsername());
        assertTrue(UserInfoUtils.isLoggedIn(app));
    }

    @Test
    public void registerRejectsShortPasswordTakenNumberAndWrongCode() {
        RegisterActivity a = smsScreen(RegisterActivity.class, null);
        // This number is expected to be registered on the server already, which the second click
        // relies on.
        type(a, R.id.etUserName, "13800000000");
        type(a, R.id.etVerify, "123456");
        // Five characters fail the length check before any number or code check; the six used next
        // pass it and reach the taken-number error.
        type(a, R.id.etPsw, "12345");
        a.findViewById(R.id.tvNext).performClick();
        awaitToast(app.getString(R.string.psw_length_not_right));

        type(a, R.id.etPsw, "123456");
        a.findViewById(R.id.tvNext).performClick();
        awaitToast(app.getString(R.string.user_registered_error_info));

        String phone = "13900000008";
        String code = askCode(a, phone);
        // Picks a code that surely differs from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000.
        type(a, R.id.etVerify, code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.tvNext).performClick();
        awaitToast("验证码错误");
        // A wrong code must leave no account behind and nobody logged in.
        assertNull(StubServer.state().user(phone));
        assertFalse(UserInfoUtils.isLoggedIn(app));
    }

    @Test
    public void findPswResetsPasswordAndOpensLogin() {
        String phone = "13800000001";
        // The account is logged in first; its password is then reset through the SMS flow.
        TestSupport.login(phone);
        FindPswActivity a = smsScreen(FindPswActivity.class, null);
        // An unknown number is refused before any code is checked, while the other fields stay
        // filled for the retry.
        type(a, R.id.etUserName, "13900000007");
        type(a, R.id.etVerify, "123456");
        type(a, R.id.etPsw, "654321");
        a.findViewById(R.id.tvNext).performClick();
        awaitToast(app.getString(R.string.user_not_registered_error_info));

        type(a, R.id.etVerify, askCode(a, phone));
        a.findViewById(R.id.tvNext).performClick();

        Intent started = awaitStarted();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(md5("654321"), StubServer.state().user(phone).password);
        // The login screen is built from the intent the reset started and must not finish at once.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        assertFalse(login.isFinishing());
        type(login, R.id.etUserName, phone);
        type(login, R.id.etPsw, "654321");
        login.findViewById(R.id.tvLogin).performClick();
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // Logging in with the new password stores its hash locally.
        assertEquals(md5("654321"), UserInfoUtils.getUserInfo(app).getPassword());
    }

    @Test
    public void bondPhoneBindsAndLogsInThenHome() {
        // a WeChat account without a phone, logged in
        StubServer.User u = new StubServer.User();
        // Id 77 and token-77 are tied together on the server; the account has a nickname but no
        // username, and its login is saved on the device directly.
        u.id = 77;
        u.nickName = "微信用户";
        StubServer.state().users.add(u);
        StubServer.state().tokens.put("token-77", 77);
        HttpUserInfoModel yonghu = new HttpUserInfoModel();
        yonghu.setId(77);
        LoginResponseData login = new LoginResponseData();
        login.setYonghu(yonghu);
        login.setToken("token-77");
        UserInfoUtils.saveUserInfo(app, login);

        // MainActivity may start other screens first; each awaitStarted takes one intent, so the
        // loop runs until the BondPhoneActivity intent appears.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent bond;
        do {
            bond = awaitStarted();
        } while (!BondPhoneActivity.class.getName().equals(bond.getComponent().getClassName()));
        BondPhoneActivity a = smsScreen(BondPhoneActivity.class, bond);
        String phone = "13900000006";
        type(a, R.id.etVerify, askCode(a, phone));
        type(a, R.id.etPsw, "abcdef");
        a.findViewById(R.id.tvNext).performClick();

        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // u is the same object held in the server's users list, so the binding is seen on it
        // directly.
        assertEquals(phone, u.username);
        assertEquals(md5("abcdef"), u.password);
        assertEquals(77, UserInfoUtils.getUserId(app));
        assertEquals(md5("abcdef"), UserInfoUtils.getLoginInfo(app).getUserPsw());
    }

    @Test
    public void settingsLogOut() {
        TestSupport.login("13800000000");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Logging out must open the login screen, clear the login and finish the settings screen.
        a.findViewById(R.id.tvLoginOut).performClick();

        assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertFalse(UserInfoUtils.isLoggedIn(app));
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingsEditsNameAndMailAndOpensEntries() {
        TestSupport.login("13800000000");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The nickname shown is the one the logged-in account already has on the server.
        assertEquals("高级主管", ((TextView) a.findViewById(R.id.tvNickName)).getText().toString());

        // Each row opens an input dialog; latestDialog is that dialog while it is the newest one
        // shown.
        a.findViewById(R.id.llNickName).performClick();
        ((EditText) latestDialog().findViewById(R.id.et_dialog_input1)).setText("小王");
        latestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        TestSupport.await(() -> "小王".equals(((TextView) a.findViewById(R.id.tvNickName)).getText().toString()));
        // The new name must reach both the server and the device copy.
        assertEquals("小王", StubServer.state().user("13800000000").nickName);
        assertEquals("小王", UserInfoUtils.getUserInfo(app).getNickName());

        a.findViewById(R.id.llEmail).performClick();
        ((EditText) latestDialog().findViewById(R.id.et_dialog_input1)).setText("wang@example.com");
        latestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        TestSupport.await(() -> "wang@example.com".equals(UserInfoUtils.getUserInfo(app).getEmail()));
        assertEquals("wang@example.com", StubServer.state().user("13800000000").email);

        // These are parallel arrays: clicking rows[i] must start screens[i]. These starts are
        // checked without waiting, so they are expected inside the click.
        int[] rows = {R.id.llCar, R.id.llCompany, R.id.llInfo, R.id.llPsw};
        Class<?>[] screens = {SetCarListActivity.class, SetCompanyListActivity.class, InfomationActivity.class,
                FindPswActivity.class};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }

        a.findViewById(R.id.llUpdate).performClick();
        // With the server's update record left unchanged, the check is expected to report that no
        // newer version exists.
        awaitDialogMessage("已是最新版本");
    }

    @Test
    public void headPictureFromGalleryIsUploadedAndSet() throws Exception {
        TestSupport.login("13800000000");
        // Storage permissions are granted up front so picking and caching the picture are not
        // stopped by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Twelve bytes are written as head.png; their values serve only to compare the upload byte
        // for byte.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3, 4};
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "head.png"))) {
            out.write(png);
        }
        ((MyApplication) app).initialCacheFile();

        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The head row opens a list dialog, and the test taps its first item.
        a.findViewById(R.id.llHead).performClick();
        ((LinearLayout) latestDialog().findViewById(R.id.ll_dialog_items)).getChildAt(0).performClick();

        // The head stays null or empty until the upload is done and the new address is saved.
        TestSupport.await(() -> UserInfoUtils.getUserInfo(app).getHead() != null
                && !UserInfoUtils.getUserInfo(app).getHead().isEmpty());
        String head = UserInfoUtils.getUserInfo(app).getHead();
        assertEquals(head, StubServer.state().user("13800000000").head);
        // The stored file name is the part of the address after the last slash; the server's copy
        // must match the written bytes.
        String name = head.substring(head.lastIndexOf('/') + 1);
        assertTrue(Arrays.equals(png, StubServer.state().files.get(name)));
    }

    @Test
    public void newerVersionIsDownloaded() {
        TestSupport.login("13800000000");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The apk file on the server is 50000 bytes, the length the downloaded file must have.
        byte[] apk = new byte[50000];
        apk[0] = 'P';
        apk[1] = 'K';
        StubServer.state().files.put("xgb-2.apk", apk);
        // Raising the version to 2 and pointing Url at the stored file makes the check offer this
        // download.
        StubServer.state().update.Vertion_ID = 2;
        StubServer.state().update.Description = "新版本";
        StubServer.state().update.Url = StubServer.BASE + "files/xgb-2.apk";

        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.llUpdate).performClick();
        awaitDialogMessage("新版本");
        latestDialog().findViewById(R.id.tv_dialog_ok).performClick();

        // The install intent opens the file with the Android package MIME type.
        Intent install = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The local path is the one FileDownloader.getFileName derives from the same URL.
        File file = new File(FileDownloader.getFileName(StubServer.state().update.Url));
        assertEquals(apk.length, file.length());
        // The toast is read without waiting, so it is expected to be shown before the install
        // intent starts.
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
    }
}
