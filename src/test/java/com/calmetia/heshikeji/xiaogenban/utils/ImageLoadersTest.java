/*
 * Robolectric tests of image fall-backs and device equality. SinaImageLoadingUtils' handler shows
 * the file named in a message, or the resource in arg1 when that file cannot be read.
 * GlideImageLoader leaves the splash resource in the view for a path that does not exist.
 * SearchedDevice equality depends on the device address and ignores the other two constructor
 * arguments.
 */
package com.calmetia.heshikeji.xiaogenban.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.calmetia.heshikeji.xiaogenban.R;
import com.dorravik.libs.utils.SearchedDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The image loaders' fall-backs, and SearchedDevice's address equality. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadersTest {
    /**
     * A set-up plain Activity supplies the context for the image views.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void sinaHandlerShowsTheFileOrTheDefault() throws Exception {
        ImageView view = new ImageView(activity);
        SinaImageLoadingUtils.ImageviewUpdateHandler handler =
                new SinaImageLoadingUtils.ImageviewUpdateHandler(Looper.getMainLooper(), view);
        // handleMessage is called directly, without going through the queue: what is 0, arg1 is
        // the fall-back resource and obj is the file path. A missing path leaves the view with the
        // drawable made from arg1.
        handler.handleMessage(Message.obtain(handler, 0, R.mipmap.splash, 0, "/no/such/file.png"));
        assertEquals(R.mipmap.splash, shadowOf(view.getDrawable()).getCreatedFromResId());

        // A real 4x4 PNG is written to a temp file so decoding succeeds and the view gets a
        // drawable not built from the resource.
        File file = File.createTempFile("head", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        handler.handleMessage(Message.obtain(handler, 0, R.mipmap.splash, 0, file.getPath()));
        assertNotNull(view.getDrawable());
        assertTrue(shadowOf(view.getDrawable()).getCreatedFromResId() != R.mipmap.splash);
    }

    @Test
    public void bannerLoaderShowsTheSplashWhileLoading() {
        ImageView view = new ImageView(activity);
        new GlideImageLoader().displayImage(activity, "/no/such/splash.png", view);
        // The load finishes through the main looper, so the looper is idled before the view is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(view.getDrawable());
        assertEquals(R.mipmap.splash, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void searchedDevicesAreEqualByAddress() {
        // Robolectric's adapter returns device objects for any well-formed address, so no hardware
        // is needed.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        SearchedDevice one = new SearchedDevice(adapter.getRemoteDevice("AA:BB:CC:00:00:01"), -40, false);
        assertTrue(one.equals(new SearchedDevice(adapter.getRemoteDevice("AA:BB:CC:00:00:01"), -80, true)));
        assertFalse(one.equals(new SearchedDevice(adapter.getRemoteDevice("AA:BB:CC:00:00:02"), -40, false)));
        // A DeviceAddressKey holding the same address compares equal to the device, so a bare
        // address can be matched against a SearchedDevice.
        SearchedDevice.DeviceAddressKey key = new SearchedDevice.DeviceAddressKey();
        key.address = "AA:BB:CC:00:00:01";
        assertTrue(key.equals(one));
    }
}
