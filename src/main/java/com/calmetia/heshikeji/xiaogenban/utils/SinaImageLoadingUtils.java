/*
 * Handler that sets an ImageView from a file path carried in a message, falling back to a resource
 * id when the file is missing.
 */
package com.calmetia.heshikeji.xiaogenban.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;

public class SinaImageLoadingUtils {


	/**
	 * handleMessage runs on the thread of the given looper, so passing the main looper lets other
	 * threads update the view by sending messages.
	 */
	static class ImageviewUpdateHandler extends Handler{
		ImageView imageView;
		public ImageviewUpdateHandler(Looper looper, ImageView imageView){
			super(looper);
			this.imageView = imageView;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Expects msg.obj to be a String path and msg.arg1 a drawable resource id; a null obj
			// makes new File throw.
			String filePath = (String)msg.obj;
			int defaultId = msg.arg1;
			File file = new File(filePath);
			if(!file.exists()){
				imageView.setImageResource(defaultId);
				Log.i("SinaImageLoadingUtils", "loading failed");
			} else {
				imageView.setImageDrawable(Drawable.createFromPath(filePath));
			}
		}
		
	}


}
