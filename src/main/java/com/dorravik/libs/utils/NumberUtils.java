/*
 * Treats a double as zero when its absolute value is below 0.01. Example: 0.005 counts as zero and
 * -0.01 does not. bothZero needs both values to pass.
 */
package com.dorravik.libs.utils;

import java.text.DecimalFormat;

public class NumberUtils {
    private static DecimalFormat decimalFormat=new DecimalFormat("######0.00");//保留两位小数
    public static boolean isZero(double v) {
        final double EPSINON = 0.01;
        return Math.abs(v - 0d) < EPSINON;
    }

    public static boolean bothZero(double v1, double v2) {
        return isZero(v1) && isZero(v2);
    }
}
