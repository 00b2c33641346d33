/*
 * Date helpers that convert between text and epoch milliseconds in the device's default time zone.
 * Timestamps arrive as strings of either seconds (10 digits) or milliseconds, and the format
 * methods pad the 10-digit form to milliseconds. parseDate and parseDateTime return 0 for text
 * they cannot parse, and endOfDay and friendlyDate build on that result. Each method creates its
 * own SimpleDateFormat, so no formatter is shared between calls or threads.
 */
package com.drabedex.module.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间工具类
 */
public class DateUtils {

    public static String formatDateTime(Date date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTime;
        try {
            dateTime = dateFormat.format(date);
        } catch (Exception e) {
            // A formatting failure yields null, the same result as a null date.
            return null;
        }
        return dateTime;
    }


    public static long currentTimeMillis() {
        return new Date().getTime();
    }

    public static long endOfDay(String dateString) {
        // Returns the last millisecond of the given yyyy-MM-dd day: local midnight plus
        // 86,400,000, minus 1. Text that cannot be parsed gives 0 + 86,399,999.
        return parseDate(dateString) + 1000 * 60 * 60 * 24 - 1;
    }

    public static String formatTimestamp(String timestamp) {
        // A 10-digit value is taken as seconds, so 1600000000 becomes 1600000000000 ms; any other
        // length is parsed as milliseconds.
        if (timestamp.length() == 10) timestamp += "000";
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(timestamp));
        return sdr.format(calendar.getTime());
    }

    public static String formatDate(String timestamp) {
        if (timestamp.length() == 10) timestamp += "000";
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(timestamp));
        return sdr.format(calendar.getTime());
    }

    public static String formatDateSlash(String timestamp) {
        if (timestamp.length() == 10) timestamp += "000";
        // Month and day are not zero-padded in this pattern, so a value like 3 is written as 3
        // rather than 03.
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy/M/d");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(timestamp));
        return sdr.format(calendar.getTime());
    }

    // 给定日期进行友好日期计算返回 :今天、昨天、前天、 .. 年、月、日
    public static String friendlyDate(String dateString, String timestamp) {
        if (dateString.length() == 10) dateString += "000";
        if (timestamp.length() == 10) timestamp += "000";
        // date is local midnight of the reference day, found by formatting it to yyyy-MM-dd and
        // parsing that text back.
        long date = parseDate(formatDate(dateString));
        long offset = 24 * 60 * 60 * 1000;
        long yesterday = date - offset;
        long dayBeforeYesterday = date - 2 * offset;

        long t = Long.parseLong(timestamp);
        // The day windows are half-open. For example, t = date + 3,600,000 gives 今天, t = date − 1
        // gives 昨天 and t = date − 2 × 86,400,000 gives 前天. Earlier times, and any time from the
        // next day on, fall through to the formatted date.
        if (t >= date && t < date + offset) return "今天";
        if (t >= yesterday && t < date) return "昨天";
        if (t >= dayBeforeYesterday && t < yesterday) return "前天";
        return formatDate(timestamp);
    }

    public static String today() {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
        long nowTime = new Date().getTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nowTime);
        return sdr.format(calendar.getTime());
    }
    public static String nowTime() {
        SimpleDateFormat sdr = new SimpleDateFormat("HH:mm");
        long nowTime = new Date().getTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nowTime);
        return sdr.format(calendar.getTime());
    }

    //当前年份
    public static String currentYear() {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy");
        long nowTime = new Date().getTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nowTime);
        return sdr.format(calendar.getTime());
    }

    public static long parseDate(String dateString) {
        try {
            SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdr.parse(dateString);
            return date.getTime();
        } catch (Exception e) {
            // Any parse failure yields 0, the epoch itself.
            return 0;
        }
    }

    public static long parseDateTime(String dateTimeString) {
        try {
            SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date dateTime = sdr.parse(dateTimeString);
            return dateTime.getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
