/*
 * Stand-in for RxGalleryFinal's cn.finalteam.rxgalleryfinal.RxGalleryFinal (the library can't be had
 * here; its picker screen is UI over the phone's images). openGallery picks the newest image in the
 * device's Pictures folder, as a user choosing the latest photo would, and sends it to the
 * subscriber as an ImageRadioResultEvent on the main thread. With no image there is nothing to
 * choose and no event.
 */
package cn.finalteam.rxgalleryfinal;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.Locale;

import cn.finalteam.rxgalleryfinal.bean.ImageCropBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

public class RxGalleryFinal {

    private final Context mContext;
    private boolean mImage;
    private boolean mRadio;
    private ImageLoaderType mImageLoaderType;
    private RxBusResultDisposable mDisposable;

    private RxGalleryFinal(Context context) {
        mContext = context;
    }

    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal(context);
    }

    public RxGalleryFinal image() {
        mImage = true;
        return this;
    }

    public RxGalleryFinal radio() {
        mRadio = true;
        return this;
    }

    public RxGalleryFinal imageLoader(ImageLoaderType imageLoaderType) {
        mImageLoaderType = imageLoaderType;
        return this;
    }

    public RxGalleryFinal subscribe(RxBusResultDisposable<?> disposable) {
        mDisposable = disposable;
        return this;
    }

    /**
     * This stub opens no picker screen, unlike the library. It takes the newest readable image
     * under the Pictures folder and posts it to the subscriber itself, ignoring image(), radio()
     * and imageLoader.
     */
    @SuppressWarnings("unchecked")
    public void openGallery() {
        if (mContext == null || mDisposable == null) {
            return;
        }
        final File picked = newestImage(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        if (picked == null) {
            return;
        }
        final RxBusResultDisposable<Object> disposable = mDisposable;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!disposable.isDisposed()) {
                    disposable.onNext(new ImageRadioResultEvent(new ImageCropBean(picked.getAbsolutePath(), null)));
                }
            }
        });
    }

    private static File newestImage(File dir) {
        File newest = null;
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                File inner = newestImage(file);
                if (inner != null && (newest == null || inner.lastModified() > newest.lastModified())) {
                    newest = inner;
                }
            } else if (isImage(file) && (newest == null || file.lastModified() > newest.lastModified())) {
                newest = file;
            }
        }
        return newest;
    }

    private static boolean isImage(File file) {
        String name = file.getName().toLowerCase(Locale.US);
        return file.canRead() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                || name.endsWith(".gif") || name.endsWith(".webp") || name.endsWith(".bmp"));
    }
}
