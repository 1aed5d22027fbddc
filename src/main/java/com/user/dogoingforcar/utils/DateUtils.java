/*
 * Converts between epoch milliseconds and three text layouts: the server's form with a literal T,
 * a full form with a space, and a short month-day hour-minute form. Both parsers share parse,
 * which returns 0 on a ParseException. Each call makes a new SimpleDateFormat with the default
 * locale and time zone.
 */
package com.user.dogoingforcar.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期转换
 */
public class DateUtils {

    /**
     * The quoted T is matched literally between the date part and the time part.
     */
    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String FORMAT_SMALL = "MM-dd HH:mm";

    /**
     * 服务器时间（yyyy-MM-ddTHH:mm:ss）转毫秒，无法解析时返回0
     */
    public static long getStringToDate(String time) {
        return parse(time, SERVER_FORMAT);
    }

    /**
     * yyyy-MM-dd HH:mm:ss 转毫秒，无法解析时返回0
     */
    public static long getStringToDateNoT(String time) {
        return parse(time, FORMAT);
    }

    /**
     * 毫秒转 yyyy-MM-dd HH:mm:ss
     */
    public static String getDateToString(long time) {
        return new SimpleDateFormat(FORMAT).format(new Date(time));
    }

    /**
     * 毫秒转 MM-dd HH:mm
     */
    public static String getDateToStringSmall(long time) {
        return new SimpleDateFormat(FORMAT_SMALL).format(new Date(time));
    }

    private static long parse(String time, String format) {
        try {
            // A new formatter per call means no SimpleDateFormat instance is shared between
            // threads. The text is read in the device's default time zone.
            return new SimpleDateFormat(format).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
