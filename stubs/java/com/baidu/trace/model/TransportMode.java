/*
 * Stand-in for the Baidu trace SDK's com.baidu.trace.model.TransportMode (the SDK can't be had here).
 */
package com.baidu.trace.model;

public enum TransportMode {
    driving
}
