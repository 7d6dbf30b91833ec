package com.dorravik.libs.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import com.calmetia.heshikeji.xiaogenban.storage.StoragePaths;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class LibsUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    @Config(qualifiers = "xxhdpi")
    public void hexAndDensityConversions() {
        assertEquals("BC:58:D4:4B:00:01", HexUtils.toColonHex(new byte[]{(byte) 0xBC, 0x58, (byte) 0xD4, 0x4B, 0, 1}));
        assertEquals("0F:FF", HexUtils.toColonHex(new byte[]{0x0F, (byte) 0xFF}));
        // 3.0 density: 10 dp -> 30 px, 0.5 dp -> 2 px (1.5 rounded up)
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(30, DensityUtils.dpToPx(context, 10f));
        assertEquals(2, DensityUtils.dpToPx(context, 0.5f));
    }

    @Test
    public void fileNamesLieInTheAppFolders() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String image = ImageLoadingUtils.generateFileName("1700000000000");
        assertEquals(StoragePaths.saveImageDir + "1700000000000.jpg", image);
        assertTrue(new File(image).getParentFile().isDirectory());
        assertEquals(StoragePaths.saveFileDir + "app-2.1.apk", FileDownloader.getFileName("http://127.0.0.1/dl/app-2.1.apk?t=5"));
    }

    @Test
    public void downloadReportsProgressThenTheFinishedFile() throws Exception {
        final byte[] body = new byte[100 * 1024];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 31);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int off = 0; off < body.length; off += 10 * 1024) {
                    out.write(body, off, 10 * 1024);
                    out.flush();
                }
            }
        });
        server.createContext("/missing.apk", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            final File target = new File(tmp.getRoot(), "sub/app.apk");
            final List<Integer> percents = new ArrayList<>();
            final List<Long> sizeAtHundred = new ArrayList<>();
            assertTrue(FileDownloader.download(base + "/app.apk", target.getPath(), (percent, max) -> {
                percents.add(percent);
                if (percent == 100) {
                    sizeAtHundred.add(target.length());
                }
            }) != null);
            assertEquals(Integer.valueOf(100), percents.get(percents.size() - 1));
            assertEquals(1, sizeAtHundred.size());
            assertEquals(Long.valueOf(body.length), sizeAtHundred.get(0));
            for (int i = 1; i < percents.size(); i++) {
                assertTrue(percents.get(i) > percents.get(i - 1));
            }
            assertTrue(percents.size() > 2);
            assertArrayEquals(body, Files.readAllBytes(target.toPath()));

            final List<Integer> none = new ArrayList<>();
            assertNull(FileDownloader.download(base + "/missing.apk", new File(tmp.getRoot(), "m.apk").getPath(), (p, m) -> none.add(p)));
            assertTrue(none.isEmpty());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void zipKeepsFoldersAndContents() throws Exception {
        File docs = tmp.newFolder("docs");
        Files.write(new File(docs, "a.txt").toPath(), "hello".getBytes("UTF-8"));
        new File(docs, "empty").mkdirs();
        File zip = new File(tmp.getRoot(), "docs.zip");
        ZipUtils.zipFile(docs.getPath(), zip.getPath());

        try (ZipFile z = new ZipFile(zip)) {
            assertEquals(2, z.size());
            assertTrue(z.getEntry("docs/empty/").isDirectory());
            assertEquals("hello", new Scanner(z.getInputStream(z.getEntry("docs/a.txt")), "UTF-8").next());
        }
    }

    @Test
    public void fileUtilsCopiesAndClears() throws Exception {
        assertEquals("gz", FileUtils.getExtension("a.tar.gz"));
        assertEquals("README", FileUtils.getExtension("README"));
        File src = tmp.newFile("src.bin");
        Files.write(src.toPath(), new byte[]{1, 2, 3});
        File dir = tmp.newFolder("out");
        Files.write(new File(dir, "dst.bin").toPath(), new byte[]{9, 9, 9, 9, 9});
        assertTrue(FileUtils.copyFile(src, dir.getPath() + "/", "dst.bin"));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(dir, "dst.bin").toPath()));
        assertFalse(FileUtils.copyFile(new File(tmp.getRoot(), "nope"), dir.getPath() + "/", "x.bin"));

        new File(dir, "deep/er").mkdirs();
        new FileOutputStream(new File(dir, "deep/er/f")).close();
        FileUtils.clearDirectory(dir);
        assertTrue(dir.isDirectory());
        assertEquals(0, dir.list().length);
    }

    @Test
    public void md5AndZeroChecks() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5Utils.md5("123456"));
        assertTrue(NumberUtils.bothZero(0.009, -0.009));
        assertFalse(NumberUtils.bothZero(0.0, 0.01));
    }
}
