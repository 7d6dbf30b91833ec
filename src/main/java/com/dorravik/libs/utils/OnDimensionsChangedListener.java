/*
 * A callback that receives a new width and height.
 */
package com.dorravik.libs.utils;

public interface OnDimensionsChangedListener {
  void onDimensionsChanged(int width, int height);
}
