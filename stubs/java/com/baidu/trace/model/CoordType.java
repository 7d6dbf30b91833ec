/*
 * Stand-in for the Baidu trace SDK's com.baidu.trace.model.CoordType (the SDK can't be had here).
 */
package com.baidu.trace.model;

public enum CoordType {
    gcj02
}
