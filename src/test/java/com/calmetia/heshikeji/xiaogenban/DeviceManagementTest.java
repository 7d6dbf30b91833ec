/*
 * Robolectric tests of the device screens for three roles, each reached by logging in with a
 * different number, against StubServer. They cover the list screens and their counts, and binding
 * by a typed address or by a scanned code delivered as a CaptureActivity result. They also cover
 * refusals shown as toasts, the hand-over QR code decoded with ZXing, and the agent info form.
 * device() reads StubServer's records, whose manager, agent and group fields take the id of the
 * account that bound the device (1, 2, 3 or 4 in these tests).
 */
package com.calmetia.heshikeji.xiaogenban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.calmetia.heshikeji.xiaogenban.http.response.user.DeviceModelResponseData;
import com.calmetia.heshikeji.xiaogenban.model.ScanCodeModel;
import com.dorravik.libs.utils.JsonUtils;
import com.dorravik.libs.view.PullRefresh.PullToRefreshLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/** The device lists per role, the add screens, handing a device over, the agent's info. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagementTest {

    @Before
    public void setUp() {
        // Only the server is started here; each test logs in as the role it needs.
        TestSupport.startServer();
    }

    /**
     * Matches addresses without regard to case, so a lowercase typed address is still found.
     * Returns null when no device matches.
     */
    private static StubServer.Device device(String address) {
        for (StubServer.Device d : StubServer.state().devices) {
            if (d.deviceAddress.equalsIgnoreCase(address)) {
                return d;
            }
        }
        return null;
    }

    private static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.lvList);
    }

    private static void await(java.util.concurrent.Callable<Boolean> c) {
        TestSupport.await(c);
    }

    private static void type(Activity a, int eicvId, String text) {
        ((EditText) a.findViewById(eicvId).findViewById(R.id.edtText)).setText(text);
    }

    /**
     * Builds a result intent holding the ScanCodeModel JSON under "SCAN_CODE_RESULT", the extra
     * the binding code is given.
     */
    private static Intent scan(String address) {
        ScanCodeModel code = new ScanCodeModel();
        code.setAddress(address);
        return new Intent().putExtra("SCAN_CODE_RESULT", JsonUtils.toJson(code));
    }

    /**
     * Grants camera and storage at the application level, so scan buttons go straight to
     * CaptureActivity. The permission-request test calls this only after it has checked the
     * prompt.
     */
    private static void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks, then waits for the toast. */
    private static void clickAndToast(Activity a, int id, final String toast) {
        // Clears earlier toasts so a leftover one cannot satisfy the wait.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        await(() -> toast.equals(lastToast()));
    }

    /**
     * The manager sees 3 devices, and a row opens that device's track. A lowercase address added
     * through the add screen binds to manager id 1, and the list grows to 4.
     */
    @Test
    public void managerListsDevicesAndAddsOneByAddress() {
        TestSupport.login("13800000000");
        final DeviceManagerListActivity screen = start(DeviceManagerListActivity.class, null);
        // This account has 3 devices, so the empty view is hidden.
        await(() -> list(screen).getCount() == 3);
        assertEquals(View.GONE, screen.findViewById(R.id.llEmpty).getVisibility());
        // the manager's time (zgtime) of device 4 is left: its user's track
        list(screen).performItemClick(null, 1, 1);
        Intent track = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocationHistoryNewActivity.class.getName(), track.getComponent().getClassName());
        // The track request names the device's user; here that user is id 2.
        assertTrue(track.getStringExtra("EXTRA_REQUEST").contains("\"id\":2"));

        screen.findViewById(R.id.ivAdd).performClick();
        IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(DeviceManagerAddActivity.class.getName(), add.intent.getComponent().getClassName());
        final DeviceManagerAddActivity addScreen = start(DeviceManagerAddActivity.class, add.intent);
        // A lowercase address; binding still finds the uppercase record.
        type(addScreen, R.id.eicvAddress, "aa:bb:cc:00:00:01");
        addScreen.findViewById(R.id.tvSubmit).performClick();
        await(() -> addScreen.isFinishing());
        assertEquals(1, device("AA:BB:CC:00:00:01").manager);
        assertEquals(Activity.RESULT_OK, shadowOf(addScreen).getResultCode());

        // Handing RESULT_OK back to the list makes it reload, bringing the count to 4.
        shadowOf(screen).receiveResult(add.intent, Activity.RESULT_OK, null);
        await(() -> list(screen).getCount() == 4);
    }

    /**
     * The agent sees 2 devices. Scanning on the add screen binds device 1 to agent id 3, and the
     * list then shows 3.
     */
    @Test
    public void agentListsDevicesAndAddsAScannedOne() {
        TestSupport.login("13800000002");
        grantCamera();
        final AgentDeviceManagerListActivity screen = start(AgentDeviceManagerListActivity.class, null);
        await(() -> list(screen).getCount() == 2);

        screen.findViewById(R.id.ivAdd).performClick();
        IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
        final AgentDeviceManagerAddActivity addScreen = start(AgentDeviceManagerAddActivity.class, add.intent);
        // With camera granted, tvScan starts CaptureActivity for a result.
        addScreen.findViewById(R.id.tvScan).performClick();
        IntentForResult capture = shadowOf(addScreen).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        shadowOf(addScreen).receiveResult(capture.intent, Activity.RESULT_OK, scan("AA:BB:CC:00:00:01"));
        await(() -> addScreen.isFinishing());
        assertEquals(3, device("AA:BB:CC:00:00:01").agent);

        shadowOf(screen).receiveResult(add.intent, Activity.RESULT_OK, null);
        await(() -> list(screen).getCount() == 3);
    }

    /**
     * The group sees 1 device. Tapping a row opens its track, the row button opens hand-over, and
     * a scan binds device 1 to group 4. A device with no time left opens the top-up page after a
     * dialog.
     */
    @Test
    public void groupListsBindsAScanOpensTrackTopUpAndHandOver() {
        TestSupport.login("13800000003");
        grantCamera();
        final GroupDeviceManagerListActivity screen = start(GroupDeviceManagerListActivity.class, null);
        final ListView lv = list(screen);
        await(() -> lv.getCount() == 1);

        // time left: today's track of the device's user
        lv.performItemClick(null, 0, 0);
        Intent track = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocationHistoryNewActivity.class.getName(), track.getComponent().getClassName());
        assertTrue(track.getStringExtra("EXTRA_REQUEST").contains("\"id\":1"));

        // hand over from the row's button
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvChange).performClick();
        assertEquals(ChangeDeviceActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // scan and bind
        screen.findViewById(R.id.ivAdd).performClick();
        IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        // The group list starts the scanner itself and binds from its result without an add
        // screen.
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, scan("AA:BB:CC:00:00:01"));
        await(() -> lv.getCount() == 2);
        assertEquals(4, device("AA:BB:CC:00:00:01").group);

        // time ran out (seen after a pull-down): the top-up page, opened for a result that reloads the list
        device("AA:BB:CC:00:00:03").jttime.authLocationTim = 0;
        ((PullToRefreshLayout) screen.findViewById(R.id.refreshableView)).autoRefresh();
        // Waits until the pull-down has fetched row 1 with authLocationTim at 0 before tapping the
        // row.
        await(() -> ((DeviceModelResponseData) lv.getAdapter().getItem(1)).getJttime().getAuthLocationTim() == 0);
        lv.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        IntentForResult charge = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(WebviewNewActivity.class.getName(), charge.intent.getComponent().getClassName());
        // The page is opened with EXTRA_DATA_DEVICE_MANAGER as its request code, so its result
        // reaches the list.
        assertEquals(GroupDeviceManagerListActivity.EXTRA_DATA_DEVICE_MANAGER, charge.requestCode);
    }

    /**
     * With no permissions yet, tapping scan first asks for them. Granting them opens only
     * CaptureActivity, and the scanned device binds to manager id 2.
     */
    @Test
    public void addScreenAsksForTheCameraThenScansAndBinds() {
        TestSupport.login("13800000001");
        final DeviceManagerAddActivity screen = start(DeviceManagerAddActivity.class, null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        screen.findViewById(R.id.tvScan).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        grantCamera();
        // Results are replayed with the request code the screen used; 0 is
        // PackageManager.PERMISSION_GRANTED.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{0});
        // only the scanner opens, not the photo camera as well
        IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        // Nothing else was started after the scanner.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());

        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, scan("AA:BB:CC:00:00:02"));
        await(() -> screen.isFinishing());
        assertEquals(2, device("AA:BB:CC:00:00:02").manager);
    }

    @Test
    public void pullingUpShowsEachDeviceOnce() {
        for (int i = 10; i < 20; i++) {
            // Copies device 3 through a JSON round trip ten times, with ids 110–119 and addresses
            // ending 01:10 to 01:19, all bound to manager 1, agent 3 and group 4.
            StubServer.Device d = JsonUtils.fromJson(JsonUtils.toJson(device("AA:BB:CC:00:00:03")), StubServer.Device.class);
            d.id = 100 + i;
            d.deviceAddress = "AA:BB:CC:00:01:" + i;
            d.manager = 1;
            d.agent = 3;
            d.group = 4;
            StubServer.state().devices.add(d);
        }
        String[] phones = {"13800000000", "13800000002", "13800000003"};
        Class<?>[] screens = {DeviceManagerListActivity.class, AgentDeviceManagerListActivity.class, GroupDeviceManagerListActivity.class};
        for (int i = 0; i < 3; i++) {
            TestSupport.login(phones[i]);
            final Activity screen = start(screens[i].asSubclass(Activity.class), null);
            // The ten copies come on top of 3, 2 and 1 existing devices, e.g. i = 0 gives the
            // manager 3 + 10 = 13.
            final int count = 13 - i;
            await(() -> list(screen).getCount() == count);
            // A further load must not append repeats, so the count stays the same.
            TestSupport.loadMore(screen);
            assertEquals(count, list(screen).getCount());
        }
    }

    /**
     * Each refusal shows its own toast and leaves the screen open and the records unchanged. The
     * manager's cases are: own device, unknown address, a device held by another manager, and an
     * empty address.
     */
    @Test
    public void bindingIsRefusedForOwnedTakenAndUnknownDevices() {
        TestSupport.login("13800000000");
        final DeviceManagerAddActivity screen = start(DeviceManagerAddActivity.class, null);
        // Gives device 1 to manager 2 so it counts as taken for manager 1.
        device("AA:BB:CC:00:00:01").manager = 2;
        String[][] cases = {
                {"AA:BB:CC:00:00:03", screen.getString(R.string.device_already_have_manager_is_me)},
                {"AA:BB:CC:00:00:09", screen.getString(R.string.device_not_auth)},
                {"AA:BB:CC:00:00:01", screen.getString(R.string.device_already_have_manager)},
                {"", screen.getString(R.string.some_info_format_error)},
        };
        for (String[] c : cases) {
            type(screen, R.id.eicvAddress, c[0]);
            clickAndToast(screen, R.id.tvSubmit, c[1]);
        }
        // The refused bind left device 1 with manager 2.
        assertEquals(2, device("AA:BB:CC:00:00:01").manager);
        assertFalse(screen.isFinishing());

        // the agent's own device, and one the group has already
        TestSupport.login("13800000002");
        // Device 2 is the agent's own, so binding it is refused.
        AgentDeviceManagerAddActivity agent = start(AgentDeviceManagerAddActivity.class, null);
        type(agent, R.id.eicvAddress, "AA:BB:CC:00:00:02");
        clickAndToast(agent, R.id.tvSubmit, agent.getString(R.string.device_already_have_agent_is_me));
        TestSupport.login("13800000003");
        grantCamera();
        final GroupDeviceManagerListActivity group = start(GroupDeviceManagerListActivity.class, null);
        group.findViewById(R.id.ivAdd).performClick();
        IntentForResult capture = shadowOf(group).getNextStartedActivityForResult();
        ShadowToast.reset();
        shadowOf(group).receiveResult(capture.intent, Activity.RESULT_OK, scan("AA:BB:CC:00:00:03"));
        // Device 3 already belongs to this group, and the toast is the same string the manager
        // gets for an own device.
        await(() -> group.getString(R.string.device_already_have_manager_is_me).equals(lastToast()));
        // a code that is not a device's
        shadowOf(group).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_CODE_RESULT", "hello"));
        // Checked without a wait, so the toast has to be shown while receiveResult runs.
        assertEquals(group.getString(R.string.some_info_format_error), lastToast());
    }

    /**
     * Hand-over draws a QR code that decodes to the device's address marked as a manager share;
     * with no device passed, no code is drawn.
     */
    @Test
    public void handOverShowsTheDeviceAsAManagersQrCode() throws Exception {
        TestSupport.login("13800000000");
        Intent intent = new Intent().putExtra(ChangeDeviceActivity.EXTRA_REQUEST,
                "{\"id\":4,\"deviceAddress\":\"AA:BB:CC:00:00:04\"}");
        ChangeDeviceActivity screen = start(ChangeDeviceActivity.class, intent);
        Bitmap bm = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.ivQRCode)).getDrawable()).getBitmap();
        int[] px = new int[bm.getWidth() * bm.getHeight()];
        // Reads the bitmap as ARGB ints, the format RGBLuminanceSource takes, before ZXing
        // binarizes and decodes it.
        bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px)))).getText();
        ScanCodeModel code = JsonUtils.fromJson(text, ScanCodeModel.class);
        assertEquals("AA:BB:CC:00:00:04", code.getAddress());
        assertTrue(code.isManagerShare());
        // opened without a device, the screen stays up with no code
        assertNull(((ImageView) start(ChangeDeviceActivity.class, null).findViewById(R.id.ivQRCode)).getDrawable());
    }

    /**
     * The agent's title loads from the server, an empty title is refused, a new splash image is
     * uploaded, and saving stores both.
     */
    @Test
    public void agentEditsCompanyTitleAndSplashImage() throws Exception {
        TestSupport.login("13800000002");
        final AgentInfoEditActivity screen = start(AgentInfoEditActivity.class, null);
        final EditText name = (EditText) screen.findViewById(R.id.eicvName).findViewById(R.id.edtText);
        await(() -> "设备助手代理".equals(name.getText().toString()));

        // an empty title is refused
        name.setText("");
        clickAndToast(screen, R.id.tvNext, screen.getString(R.string.some_info_format_error));

        // a new splash image: picked, uploaded, then the form reloads
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Writes a 4×4 PNG into the public Pictures directory so the image step has a picture to
        // take.
        pictures.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(pictures, "splash_new.png"));
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        screen.findViewById(R.id.ivImage).performClick();
        // After the upload the form reloads and shows the server's title again.
        await(() -> "设备助手代理".equals(name.getText().toString()));

        name.setText("新代理");
        screen.findViewById(R.id.tvNext).performClick();
        await(() -> screen.isFinishing());
        StubServer.AgentInfo info = StubServer.state().agentInfos.get(0);
        assertEquals("新代理", info.companyTitle);
        // The splash file now starts with StubServer.BASE and differs from agent_splash.png.
        assertTrue(info.companySplashFile.startsWith(StubServer.BASE));
        assertFalse(info.companySplashFile.endsWith("agent_splash.png"));
    }
}
