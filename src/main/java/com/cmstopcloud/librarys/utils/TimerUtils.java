package com.cmstopcloud.librarys.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Friendly time texts ("just now", "5 minutes ago", ...) for lists. All times are in milliseconds
 * unless told otherwise.
 */
public class TimerUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * The time of the last refresh, e.g. "12-15 18:30".
     */
    public static String formatFreshDateTime(long time) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    public static String friendly_time_news(Context context, long time) {
        return friendlyTime(time, "yyyy-MM-dd");
    }

    public static String friendly_time_comment(Context context, long time) {
        return friendlyTime(time, "yyyy-MM-dd HH:mm");
    }

    public static String friendly_time_live(Context context, long time) {
        return friendlyTime(time, "MM-dd HH:mm");
    }

    /**
     * Friendly text for a time written as "yyyy-MM-dd HH:mm:ss" (or as seconds since 1970); a
     * text that is neither is returned as it is.
     */
    public static String friendly_time_broke(String time) {
        if (time == null) {
            return "";
        }
        long millis;
        try {
            millis = Long.parseLong(time.trim()) * 1000L;
        } catch (NumberFormatException notSeconds) {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time);
                millis = date.getTime();
            } catch (ParseException notDate) {
                return time;
            }
        }
        return friendlyTime(millis, "yyyy-MM-dd");
    }

    /**
     * Just now / n minutes ago / n hours ago (same day) / yesterday / n days ago (under a week),
     * otherwise the date in olderPattern.
     */
    private static String friendlyTime(long time, String olderPattern) {
        long now = System.currentTimeMillis();
        long diff = now - time;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long startOfToday = today.getTimeInMillis();
        if (time >= startOfToday) {
            return diff / HOUR + "小时前";
        }
        if (time >= startOfToday - DAY) {
            return "昨天";
        }
        if (time >= startOfToday - 6 * DAY) {
            return (startOfToday - time) / DAY + 1 + "天前";
        }
        return new SimpleDateFormat(olderPattern, Locale.getDefault()).format(new Date(time));
    }
}
