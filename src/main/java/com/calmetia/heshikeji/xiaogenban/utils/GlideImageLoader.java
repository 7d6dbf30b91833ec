/*
 * Banner image loader that hands each path to Glide, showing the splash image while loading and
 * when loading fails.
 */
package com.calmetia.heshikeji.xiaogenban.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calmetia.heshikeji.xiaogenban.R;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, View imageView) {
        // The cast expects the banner to pass an ImageView; any other View throws
        // ClassCastException.
        loadImage(context,path,(ImageView)imageView);
    }

    public void loadImage(Context context, Object path, ImageView imageView){
        // DiskCacheStrategy.ALL keeps both the fetched source data and the decoded result in the
        // disk cache.
        com.bumptech.glide.Glide.with(context)
                .load(path)
                .placeholder(R.mipmap.splash)
                .error(R.mipmap.splash)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(imageView);
    }
}
