/*
 * Stand-in for the Baidu trace SDK's com.baidu.trace.api.track.SupplementMode (the SDK can't be had
 * here).
 */
package com.baidu.trace.api.track;

/**
 * This has only driving; the SDK has more modes.
 */
public enum SupplementMode {
    driving
}
