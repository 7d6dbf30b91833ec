/*
 * Stand-in for the youth banner library's com.youth.banner.loader.ImageLoader (the library can't be
 * had here): the app's subclasses load a banner image into a view.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, View imageView);
}
