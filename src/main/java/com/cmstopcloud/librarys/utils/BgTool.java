package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.widget.TextView;

import com.calnolor.cj_yun.R;

/**
 * Icons drawn from the app's icon font: the icon is a string resource whose characters are glyphs
 * of the font, shown in a TextView with the font as its typeface.
 */
public class BgTool {

    /**
     * Font file in the app's assets.
     */
    private static final String ICON_FONT = "iconfont.ttf";

    private static Typeface iconTypeface;
    private static Typeface boldIconTypeface;

    /**
     * The icon font, bold when bold is true. Without the font file the default typeface is used.
     */
    public static synchronized Typeface getTypeFace(Context context, boolean bold) {
        if (iconTypeface == null) {
            try {
                iconTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), ICON_FONT);
            } catch (RuntimeException fontMissing) {
                iconTypeface = Typeface.DEFAULT;
            }
            boldIconTypeface = Typeface.create(iconTypeface, Typeface.BOLD);
        }
        return bold ? boldIconTypeface : iconTypeface;
    }

    /**
     * Callers pass either a colour resource or a colour value (e.g. the theme colour they already
     * resolved); a value that names no resource is the colour itself.
     */
    private static int color(Context context, int colorResOrColor) {
        try {
            return context.getResources().getColor(colorResOrColor);
        } catch (Resources.NotFoundException colorValue) {
            return colorResOrColor;
        }
    }

    public static void setTextColorAndIcon(Context context, TextView textView, int iconRes) {
        textView.setTypeface(getTypeFace(context, false));
        textView.setText(iconRes);
    }

    public static void setTextColorAndIcon(Context context, TextView textView, int iconRes, int colorRes) {
        setTextColorAndIcon(context, textView, iconRes, colorRes, false);
    }

    public static void setTextColorAndIcon(Context context, TextView textView, int iconRes, int colorRes, boolean bold) {
        textView.setTypeface(getTypeFace(context, bold));
        textView.setText(iconRes);
        textView.setTextColor(color(context, colorRes));
    }

    /**
     * Like setTextColorAndIcon, for a text that holds icon glyphs among other characters.
     */
    public static void setTextColorAndIcon(Context context, TextView textView, int colorRes, String text, boolean bold) {
        textView.setTypeface(getTypeFace(context, bold));
        textView.setText(text);
        textView.setTextColor(color(context, colorRes));
    }

    public static void setTextBgIcon(Context context, TextView textView, int iconRes) {
        textView.setTypeface(getTypeFace(context, false));
        textView.setText(iconRes);
    }

    public static void setTextBgIcon(Context context, TextView textView, int iconRes, int colorRes) {
        setTextBgIcon(context, textView, context.getString(iconRes), colorRes);
    }

    public static void setTextBgIcon(Context context, TextView textView, String icon, int colorRes) {
        textView.setTypeface(getTypeFace(context, false));
        textView.setText(icon);
        textView.setTextColor(color(context, colorRes));
    }

    /**
     * Icon of the tabs of the news tip-off screen.
     */
    public static void setTextBokenBgIcon(Context context, TextView textView, int iconRes) {
        setTextBgIcon(context, textView, iconRes);
    }

    /**
     * Icon of a weather code (0 sunny, 1 cloudy, 2 overcast, 3-12, 19, 21-25 rain, 13-17, 26-28
     * snow, 18, 32, 49, 57, 58 fog, 20, 29-31 sand and dust, 53-56 haze).
     */
    public static void setWeatherIcon(Context context, TextView textView, int colorRes, int code) {
        setTextBgIcon(context, textView, getWeatherIcon(code), colorRes);
    }

    private static int getWeatherIcon(int code) {
        if (code == 0) {
            return R.string.txicon_weather_sunny;
        }
        if (code == 1) {
            return R.string.txicon_weather_cloudy;
        }
        if (code == 2) {
            return R.string.txicon_weather_overcast;
        }
        if (code == 15 || code == 16 || code == 17 || code == 28) {
            return R.string.txicon_heavy_snow;
        }
        if ((code >= 13 && code <= 14) || (code >= 26 && code <= 27)) {
            return R.string.txicon_weather_snow;
        }
        if ((code >= 3 && code <= 12) || code == 19 || (code >= 21 && code <= 25)) {
            return R.string.txicon_weather_rain;
        }
        if (code == 18 || code == 32 || code == 49 || code == 57 || code == 58) {
            return R.string.txicon_weather_fog;
        }
        if (code == 20 || (code >= 29 && code <= 31)) {
            return R.string.txicon_weather_sand;
        }
        if (code >= 53 && code <= 56) {
            return R.string.txicon_weather_haze;
        }
        return R.string.txicon_weather_sunny;
    }
}
