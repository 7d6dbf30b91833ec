/*
 * Checks GlideCircleTransform on a 300x200 bitmap with native graphics, so real pixels can be
 * read. The output is a square of the shorter side, reused from the bitmap pool, with the centre
 * of the source and transparent corners.
 */
package com.dorravik.libs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideCircleTransformTest {

    @Test
    public void wideBitmapBecomesACircleOfItsHeight() {
        Bitmap wide = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLUE);
        for (int y = 0; y < 200; y++) {
            wide.setPixel(10, y, Color.RED); // cut off: only the middle 200 columns stay
        }
        // a dirty bitmap of the right size in the pool must come back cleared
        LruBitmapPool pool = new LruBitmapPool(10 * 1024 * 1024);
        Bitmap dirty = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        dirty.eraseColor(Color.GREEN);
        pool.put(dirty);

        // The 100x100 target size is passed, yet the asserts expect 200x200, so the output size
        // follows the source's shorter side.
        Bitmap out = new GlideCircleTransform(RuntimeEnvironment.getApplication()).transform(pool, wide, 100, 100);
        // The pool's 200x200 bitmap is reused. Every checked pixel is blue or transparent, so none
        // of its green remains.
        assertSame(dirty, out);
        assertEquals(200, out.getWidth());
        assertEquals(200, out.getHeight());
        assertEquals(Color.BLUE, out.getPixel(100, 100));
        assertEquals(Color.BLUE, out.getPixel(100, 2));
        assertEquals(Color.BLUE, out.getPixel(2, 100));
        // Cropping 300 to 200 drops (300 - 200) / 2 = 50 columns on each side, so output column 10
        // is source column 60, which is blue, not the red column 10.
        assertEquals(Color.BLUE, out.getPixel(10, 100));
        // Point (3,3) is about 137 px from the centre (100,100), outside the 100 px radius, so it
        // is cleared.
        assertEquals(Color.TRANSPARENT, out.getPixel(3, 3));
        assertEquals(Color.TRANSPARENT, out.getPixel(196, 196));
    }
}
