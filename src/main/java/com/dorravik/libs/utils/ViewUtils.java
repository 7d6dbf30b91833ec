/*
 * A findViewById that casts its result to whatever type the caller assigns it to.
 */
package com.dorravik.libs.utils;

import android.view.View;

public class ViewUtils {

	@SuppressWarnings("unchecked")
	public static <T> T findView(View view, int id) {
		return (T) view.findViewById(id);
	}

}
