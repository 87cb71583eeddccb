package com.cmstopcloud.librarys.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CalendarUtils {

    /**
     * "HH:mm-HH:mm" for a start and an end time given in seconds.
     */
    public static String getStartEndTimeStr(long startSeconds, long endSeconds) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return format.format(new Date(startSeconds * 1000L)) + "-" + format.format(new Date(endSeconds * 1000L));
    }
}
