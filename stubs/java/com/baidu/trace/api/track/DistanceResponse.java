/*
 * Stand-in for the Baidu trace SDK's com.baidu.trace.api.track.DistanceResponse (the SDK can't be
 * had here; the app only names the type).
 */
package com.baidu.trace.api.track;

public class DistanceResponse {
}
