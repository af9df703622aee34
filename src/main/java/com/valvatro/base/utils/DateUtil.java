/*
 * Turns epoch milliseconds into date text in three fixed patterns, each public method handing its
 * pattern to one private formatter.
 */
package com.valvatro.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats epoch milliseconds as dates in the phone's time zone.
 */
public class DateUtil {

    /**
     * yyyy-MM-dd
     */
    public static String ToYMD_bySymbolDivide(long time) {
        return format("yyyy-MM-dd", time);
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String ToYMDHMS_bySymbolDivide(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /**
     * yyyyMMdd
     */
    public static String ToYMD1(long time) {
        return format("yyyyMMdd", time);
    }

    private static String format(String pattern, long time) {
        // A new formatter is built on each call, so no formatter instance is shared between calls.
        // The time zone is the phone's default, so for example time 0 gives "1970-01-01" in a zone
        // east of UTC but "1969-12-31" in one west of it.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
