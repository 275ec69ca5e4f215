/*
 * Formats the current local time as a fourteen-digit timestamp string.
 */
package com.valnonor.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    /**
     * 获取时间的方法
     * @return 当前时间，格式为yyyyMMddHHmmss
     */
    public static String getCurrentTime(){
        long timeLong = System.currentTimeMillis();
        // The pattern uses a 24-hour clock, so 14:05:09 ends the string with 140509.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(timeLong);
        return simpleDateFormat.format(date);
    }
}
