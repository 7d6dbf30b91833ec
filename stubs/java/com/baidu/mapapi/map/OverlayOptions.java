/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.OverlayOptions (the SDK can't be had here).
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
