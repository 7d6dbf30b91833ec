/*
 * Robolectric tests for the libs.utils helpers, ZipUtils, FileUtils, Md5Utils and NumberUtils, run
 * on temporary files. Minimal subclasses with empty init hooks exercise MyBaseNoBaseActivity and
 * MyBaseActivity, checking that progress dialogs close with their screen and that the
 * camera-then-crop flow survives recreation.
 */
package com.dorravik.libs.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class LibsUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zipKeepsFoldersAndContents() throws Exception {
        File docs = tmp.newFolder("docs");
        Files.write(new File(docs, "a.txt").toPath(), "hello".getBytes("UTF-8"));
        new File(docs, "empty").mkdirs();
        File zip = new File(tmp.getRoot(), "docs.zip");
        ZipUtils.zipFile(docs.getPath(), zip.getPath());

        try (ZipFile z = new ZipFile(zip)) {
            // Two entries, the file and the empty folder, both named under the zipped folder's own
            // name. The folder itself gets no entry of its own.
            assertEquals(2, z.size());
            assertTrue(z.getEntry("docs/empty/").isDirectory());
            assertEquals("hello", new Scanner(z.getInputStream(z.getEntry("docs/a.txt")), "UTF-8").next());
        }
        // no file of the folder is left open
        for (File fd : new File("/proc/self/fd").listFiles()) {
            // Each descriptor under /proc/self/fd is a link. Canonical paths resolve it to the
            // file it holds open, so a match means the zip code left a.txt open.
            assertNotEquals(new File(docs, "a.txt").getCanonicalPath(), fd.getCanonicalPath());
        }
    }

    @Test
    public void fileUtilsCopiesAndClears() throws Exception {
        // The extension is what follows the last dot: "gz" for "a.tar.gz", and the whole name when
        // there is no dot.
        assertEquals("gz", FileUtils.getExtension("a.tar.gz"));
        assertEquals("README", FileUtils.getExtension("README"));
        File src = tmp.newFile("src.bin");
        Files.write(src.toPath(), new byte[]{1, 2, 3});
        File dir = tmp.newFolder("out");
        Files.write(new File(dir, "dst.bin").toPath(), new byte[]{9, 9, 9, 9, 9});
        // The target directory is given with a trailing "/" and the file name apart. The old
        // 5-byte dst.bin ends as exactly the 3 new bytes, so the target is replaced rather than
        // partly overwritten.
        assertTrue(FileUtils.copyFile(src, dir.getPath() + "/", "dst.bin"));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(dir, "dst.bin").toPath()));
        // A source that does not exist gives false instead of throwing.
        assertFalse(FileUtils.copyFile(new File(tmp.getRoot(), "nope"), dir.getPath() + "/", "x.bin"));

        new File(dir, "deep/er").mkdirs();
        new FileOutputStream(new File(dir, "deep/er/f")).close();
        // Removes nested folders and files but keeps the directory itself, as the next two asserts
        // check.
        FileUtils.clearDirectory(dir);
        assertTrue(dir.isDirectory());
        assertEquals(0, dir.list().length);
    }

    @Test
    public void md5AndZeroChecks() {
        // Expects the digest as 32 lowercase hex digits.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5Utils.md5("123456"));
        // Values within a small tolerance of zero count as zero: ±0.009 does, 0.01 does not.
        assertTrue(NumberUtils.bothZero(0.009, -0.009));
        assertFalse(NumberUtils.bothZero(0.0, 0.01));
    }

    /**
     * Robolectric builds the activity by reflection, so the subclass is public, static and keeps
     * the default constructor.
     */
    public static class NoBaseScreen extends MyBaseNoBaseActivity {
        @Override
        protected void initView() {
        }

        @Override
        protected void initListeners() {
        }

        @Override
        protected void initValues() {
        }
    }

    public static class BaseScreen extends MyBaseActivity {
        @Override
        protected void initView() {
        }

        @Override
        protected void initValues() {
        }

        @Override
        protected void initListeners() {
        }
    }

    @Test
    public void progressDialogsEndWithTheirScreen() {
        ActivityController<NoBaseScreen> noBase = Robolectric.buildActivity(NoBaseScreen.class).setup();
        noBase.get().showProgressBar("wait");
        Dialog first = ShadowDialog.getLatestDialog();
        ActivityController<BaseScreen> base = Robolectric.buildActivity(BaseScreen.class).setup();
        base.get().showProgressBar("wait");
        Dialog second = ShadowDialog.getLatestDialog();
        // Destroying each screen while its dialog shows must close that dialog.
        noBase.pause().stop().destroy();
        base.pause().stop().destroy();
        assertFalse(first.isShowing());
        assertFalse(second.isShowing());
        // Runs a minute of delayed main-looper work after both screens are gone. No toast may
        // appear from it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void cameraPictureIsCroppedAfterTheScreenWasRecreated() {
        // Reports external storage as mounted, so the camera request can go ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<BaseScreen> controller = Robolectric.buildActivity(BaseScreen.class).setup();
        controller.get().getImageFromCamera();
        assertEquals("android.media.action.IMAGE_CAPTURE", shadowOf(controller.get()).getNextStartedActivity().getAction());
        BaseScreen again = controller.recreate().get();
        // The result goes to the recreated instance with request code 1 and no data, yet it still
        // starts the crop. Whatever getImageFromCamera kept must outlive the recreation.
        again.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals("com.android.camera.action.CROP", shadowOf(again).getNextStartedActivity().getAction());
    }
}
