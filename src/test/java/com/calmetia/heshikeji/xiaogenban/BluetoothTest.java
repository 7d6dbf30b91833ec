/*
 * Robolectric tests of the app's Bluetooth LE flow, run on a shadowed default adapter. Each test
 * logs in through TestSupport, starts MainActivity, fakes an advertisement by calling every
 * registered LE scan callback, and raises or drops the GATT link through the device's shadow. The
 * assertions read AppStateManager, the latest toast and StubServer's record of the device.
 * Tear-down disconnects the BackgroundScanAutoConnected instance and destroys the activity.
 */
package com.calmetia.heshikeji.xiaogenban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetia.heshikeji.xiaogenban.backgroundscan.BackgroundScanAutoConnected;
import com.calmetia.heshikeji.xiaogenban.fragment.ScannerFragment;
import com.calmetia.heshikeji.xiaogenban.utils.AppStateManager;
import com.calmetia.heshikeji.xiaogenban.utils.DeviceModelStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.StubServer;

/** Choosing and connecting a device, and reconnecting a remembered one. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
    // 13800000001 uses device 4; device 5 has a manager and no user.
    private static final String DEVICE_4 = "AA:BB:CC:00:00:04";
    private static final String DEVICE_5 = "AA:BB:CC:00:00:05";

    /**
     * Used for string lookups, the state-change broadcast and DeviceModelStore lookups.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    /**
     * The tests toggle this adapter through its shadow and read its registered scan callbacks from
     * there.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Stays null until startHome runs, which is why tearDown checks it.
     */
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() {
        // The server has to be up before login, which talks to it.
        TestSupport.startServer();
        TestSupport.login("13800000001");
        // Bluetooth starts out on, so MainActivity scans from its first start. The reconnect test
        // turns it off before calling startHome.
        shadowOf(adapter).setEnabled(true);
    }

    @After
    public void tearDown() {
        // Drops any link a test left open before the activity is torn down.
        BackgroundScanAutoConnected.getInstance().disconnect();
        if (home != null) {
            // Runs the lifecycle back down in order, and only for tests that built the home
            // screen.
            home.pause().stop().destroy();
        }
    }

    /**
     * setup() takes MainActivity to resumed. The wait ends only once the device model for DEVICE_4
     * is stored, so the tests begin after the home screen knows the user's device.
     */
    private void startHome() {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.await(() -> DeviceModelStore.getDeviceModel(app, DEVICE_4) != null);
    }

    /** The device advertises: every running scan hears it. */
    private void advertise(BluetoothDevice device) {
        // Loops over a copy, because a callback that stops scanning drops out of the shadow's set
        // while the loop is still running.
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            // RSSI -60 and an empty scan record; these tests only need the device itself to reach
            // the callbacks.
            callback.onLeScan(device, -60, new byte[0]);
        }
    }

    /** The remembered device advertises, and its GATT link comes up. */
    private BluetoothGatt findAndConnect(BluetoothDevice device) {
        advertise(device);
        // A GATT object shows up once the app has called connectGatt on the device.
        TestSupport.await(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        // Reports the link as up with GATT_SUCCESS, then waits for AppStateManager to count the
        // address as connected.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        TestSupport.await(() -> AppStateManager.getInstance().isConnectedTo(device.getAddress()));
        // Returns the first GATT made for the device, which is the first connection attempt.
        return shadowOf(device).getBluetoothGatts().get(0);
    }

    /**
     * The home tile opens the scanner fragment, device 5 is picked from the list, and the server
     * then records the connection.
     */
    @Test
    public void chooseDeviceCheckAndConnect() {
        startHome();
        // ivMain00 opens the ScannerFragment tagged "scan_fragment"; the tag is what the wait and
        // lookup below depend on.
        home.get().findViewById(R.id.ivMain00).performClick();
        TestSupport.await(() -> home.get().getSupportFragmentManager().findFragmentByTag("scan_fragment") != null);
        ScannerFragment scanner = (ScannerFragment) home.get().getSupportFragmentManager().findFragmentByTag("scan_fragment");

        BluetoothDevice device = adapter.getRemoteDevice(DEVICE_5);
        shadowOf(device).setName("XGB-5");
        advertise(device);
        // Device 5 is the only device advertised, so the list should hold exactly one row.
        TestSupport.await(() -> ((ListView) scanner.getView().findViewById(R.id.lvDevices)).getCount() == 1);
        ListView list = (ListView) scanner.getView().findViewById(R.id.lvDevices);
        // Draws row 0 with no recycled view, only to read its name.
        TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvName);
        assertEquals("XGB-5", name.getText().toString());

        // Picking the row should start a GATT connection and take the scanner fragment away.
        shadowOf(list).performItemClick(0);
        TestSupport.await(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        assertFalse(scanner.isAdded());
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);

        // Waits until the server's record for device 5 has current == 2, which shows the
        // connection reached StubServer.
        TestSupport.await(() -> StubServer.state().device(DEVICE_5).current == 2);
        assertTrue(AppStateManager.getInstance().isConnectedTo(DEVICE_5));
        assertEquals(app.getString(R.string.connect_success), ShadowToast.getTextOfLatestToast());
    }

    /**
     * With Bluetooth off there is no scan. A STATE_ON broadcast starts one, device 5 is ignored,
     * remembered device 4 connects and scanning stops.
     */
    @Test
    public void reconnectsRememberedDeviceWhenBluetoothComesOn() {
        shadowOf(adapter).setEnabled(false);
        startHome();
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

        shadowOf(adapter).setEnabled(true);
        // The broadcast is sent by hand; the shadow's setEnabled call alone does not send it here.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        TestSupport.await(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // Device 5 advertises first and is not the remembered device. The test still needs device
        // 4 to be the one that connects.
        advertise(adapter.getRemoteDevice(DEVICE_5));
        findAndConnect(adapter.getRemoteDevice(DEVICE_4));

        // No scan callbacks are left once the connection is made.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        assertEquals(app.getString(R.string.connect_success), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A connected link drops, the scan restarts, and a second connect that fails with status 133
     * shows a toast containing "133".
     */
    @Test
    public void lostLinkIsSoughtAgainAndFailedConnectIsReported() {
        startHome();
        BluetoothDevice device = adapter.getRemoteDevice(DEVICE_4);
        findAndConnect(device);

        // A disconnect with GATT_SUCCESS status is treated as a lost link: the app shows
        // error_disconnect and starts scanning again.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        TestSupport.await(() -> !AppStateManager.getInstance().isConnected());
        assertEquals(app.getString(R.string.error_disconnect), ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(adapter).getLeScanCallbacks().isEmpty());

        advertise(device);
        // Each attempt makes a new GATT, so the second one brings the count to 2.
        TestSupport.await(() -> shadowOf(device).getBluetoothGatts().size() == 2);
        shadowOf(device).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
        // failed_to_connect_remote is a format string that has the status filled in, here "133".
        TestSupport.await(() -> String.format(app.getString(R.string.failed_to_connect_remote), "133").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppStateManager.getInstance().isConnected());
    }
}
