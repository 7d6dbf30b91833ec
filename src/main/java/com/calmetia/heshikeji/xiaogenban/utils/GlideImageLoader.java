package com.calmetia.heshikeji.xiaogenban.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calmetia.heshikeji.xiaogenban.R;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, View imageView) {
        // The banner passes a plain View; anything other than an ImageView makes this cast throw
        // ClassCastException.
        loadImage(context,path,(ImageView)imageView);
    }

    public void loadImage(Context context, Object path, ImageView imageView){
        // DiskCacheStrategy.ALL keeps both the original download and the transformed result in the
        // disk cache.
        com.bumptech.glide.Glide.b(context)
                .a(path)
                .b(R.mipmap.splash)
                .a(R.mipmap.splash)
                .a(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .a(imageView);
    }
}
