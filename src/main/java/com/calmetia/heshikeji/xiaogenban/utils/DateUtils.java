/*
 * Date helpers that format a Date with a pattern and turn second-based timestamps into Date
 * objects.
 */
package com.calmetia.heshikeji.xiaogenban.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String formatDate(Date date, String format){
        if(date == null) {
            return null;
        }
        return new SimpleDateFormat(format).format(date);
    }

    public static Date toDate(long timestamp){
        // The timestamp is in seconds: 1700 becomes 1700000 milliseconds.
        return new Date(timestamp * 1000);
    }
}
