/*
 * A Glide transformation that crops the image to a centred square with the shorter side's length
 * and draws it as an anti-aliased circle. The ARGB_8888 bitmap it draws on comes from the pool
 * when one is free, otherwise it is newly created. The requested output size is ignored.
 */
package com.dorravik.libs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideCircleTransform extends BitmapTransformation {
    public GlideCircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return createCircleBitmap(pool, toTransform);
    }

    private static Bitmap createCircleBitmap(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform) {
        if (toTransform == null) {
            return null;
        } else {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            int size = Math.min(width, height);
            // The offsets centre the crop. Example: for 300x200, size is 200, x is 50 and y is 0.
            int x = (width - size) / 2;
            int y = (height - size) / 2;
            Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // With CLAMP tiling and a shader the same size as the canvas, the circle shows the
            // square image one to one. Pixels outside the circle stay transparent because the
            // bitmap uses ARGB_8888.
            BitmapShader shader = new BitmapShader(squared,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);
            // Example: size 200 gives radius 100, centred at (100,100).
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }
    }

    @Override
    public String getId() {
        return getClass().getName();
    }

}
