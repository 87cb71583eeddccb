/*
 * Reads and writes app settings through XmlUtils, with one fixed key per setting and a default
 * from each getter when the key is unset. The settings are the detail font size index, the push
 * list start time and read flag, the agreement read flag, the ignored update version, the last
 * rating time with a version, and two detail-page flags.
 */
package com.drabetro.cloud.base;

import android.content.Context;

import com.cmstopcloud.librarys.utils.XmlUtils;

public class SharePreferenceHelper {

    /**
     * Index 1 is returned when nothing has been saved.
     */
    public static int getNewsDetailFontSize(Context context) {
        return XmlUtils.getInstance(context).getKeyIntValue("FIVE_TEXT_SIZE", 1);
    }

    public static void setNewsDetailFontSize(Context context, int fontSizeIndex) {
        XmlUtils.getInstance(context).saveKey("FIVE_TEXT_SIZE", fontSizeIndex);
    }


    /**
     * An unset key gives the current time in seconds, which is not saved, so each call before a
     * save returns a later value.
     */
    public static long getPushListStartDate(Context context) {
        return XmlUtils.getInstance(context).getKeyLongValue("PUSH_LIST_START_TIME", System.currentTimeMillis() / 1000);
    }

    public static void setPushListStartDate(Context context, long timestamp) {
        XmlUtils.getInstance(context).saveKey("PUSH_LIST_START_TIME", timestamp);
    }

    /**
     * Defaults to true, so the push list counts as read until false is stored.
     */
    public static boolean getPushListReaded(Context context) {
        return XmlUtils.getInstance(context).getKeyBooleanValue("PUSH_LIST_READED", true);
    }

    public static void setPushListReaded(Context context, boolean isReaded) {
        XmlUtils.getInstance(context).saveKey("PUSH_LIST_READED", isReaded);
    }

    public static void setRead(Context context, boolean value) {
        XmlUtils.getInstance(context).saveKey("USER_AGREEMENT_PRIVACY_READ", value);
    }

    /**
     * Stays false until setRead(context, true) is stored.
     */
    public static boolean getRead(Context context) {
        return XmlUtils.getInstance(context).getKeyBooleanValue("USER_AGREEMENT_PRIVACY_READ", false);
    }


    /**
     * A value of 0 means no update version has been ignored.
     */
    public static int getLastIgnoreUpdateVersionCode(Context context) {
        return XmlUtils.getInstance(context).getKeyIntValue("LAST_IGNORE_UPDATE_VERSION_CODE", 0);
    }

    public static void setLastIgnoreUpdateVersionCode(Context context, int versionCode) {
        XmlUtils.getInstance(context).saveKey("LAST_IGNORE_UPDATE_VERSION_CODE", versionCode);
    }

    /**
     * Stored as "millis,version"; for example, "t,230" gives {t, 230}. With no saved value the
     * current time and version 0 are returned. A string without a comma, or with a non-numeric
     * part, makes parsing throw.
     */
    public static long[] getLastRateTimeAndVersionCode(Context context) {
        String s = XmlUtils.getInstance(context).getKeyStringValue("LAST_RATE_TIME_AND_VERSION_CODE", System.currentTimeMillis() + ",0");
        String[] arr = s.split(",");
        return new long[]{Long.parseLong(arr[0]), Long.parseLong(arr[1])};
    }

    /**
     * Records the current time together with the fixed version value 230.
     */
    public static void setLastRateTimeAndVersionCode(Context context) {
        XmlUtils.getInstance(context).saveKey("LAST_RATE_TIME_AND_VERSION_CODE", System.currentTimeMillis() + "," + 230);
    }

    /**
     * Defaults to false until the guide flag is saved.
     */
    public static boolean hasShowDetailNewsGuide(Context context) {
        return XmlUtils.getInstance(context).getKeyBooleanValue("DETAIL_NEWS__GUIDE_SHOW", false);
    }

    public static void setShowDetailNewsGuide(Context context, boolean is) {
        XmlUtils.getInstance(context).saveKey("DETAIL_NEWS__GUIDE_SHOW", is);
    }

    public static boolean hasDetailNewsVoiceExpanded(Context context) {
        return XmlUtils.getInstance(context).getKeyBooleanValue("DETAIL_NEWS_AUDIO_VOICE_EXPAND", false);
    }

    public static void setDetailNewsVoiceExpanded(Context context, boolean is) {
        XmlUtils.getInstance(context).saveKey("DETAIL_NEWS_AUDIO_VOICE_EXPAND", is);
    }
}
