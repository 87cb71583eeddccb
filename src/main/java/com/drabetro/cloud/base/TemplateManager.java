package com.drabetro.cloud.base;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.entities.YouLiaoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the app's look and configuration from the start data that SplashActivity stores in
 * AppData (StartEntity / SplashStartEntity). Every value has a default, so screens work before
 * start data exists.
 */
public class TemplateManager {

    /**
     * Home template used when the start data names none: the Five home.
     */
    private static final int DEFAULT_TEMPLATE = 5;
    /**
     * Item style of news lists when the start data names none.
     */
    private static final int DEFAULT_LIST_STYLE = 2;

    private static SplashStartEntity getSplash(Context context) {
        return AppData.getInstance().getSplashStartEntity(context);
    }

    private static SplashStartEntity.Display.Style getStyle(Context context) {
        SplashStartEntity splash = getSplash(context);
        return splash == null || splash.getDisplay() == null ? null : splash.getDisplay().getStyle();
    }

    private static SplashStartEntity.Display.Layout getLayout(Context context) {
        SplashStartEntity splash = getSplash(context);
        return splash == null || splash.getDisplay() == null ? null : splash.getDisplay().getLayout();
    }

    private static int keyOf(SplashStartEntity.Display.Key key, int defValue) {
        return key == null || key.getKey() == 0 ? defValue : key.getKey();
    }

    /**
     * Home template: 2 tabs, 3 grid, 4 card, 5 five, any other value the sliding menu.
     */
    public static int getTemplates(Context context) {
        SplashStartEntity.Display.Style style = getStyle(context);
        return style == null ? DEFAULT_TEMPLATE : keyOf(style.getTemplates(), DEFAULT_TEMPLATE);
    }

    /**
     * Layout of the detail screens (1-5); without a setting the one matching the template.
     */
    public static int getNavType(Context context) {
        SplashStartEntity.Display.Style style = getStyle(context);
        int defValue = getTemplates(context) >= 5 ? 5 : 1;
        return style == null ? defValue : keyOf(style.getNav(), defValue);
    }

    /**
     * Variant of the template look; 2 is the festive header, 0 the plain one.
     */
    public static int getTemplateStyle(Context context) {
        SplashStartEntity.Display.Style style = getStyle(context);
        return style == null ? 0 : keyOf(style.getSkin(), 0);
    }

    /**
     * The theme gradient: [0] its start colour, [1] the theme colour itself.
     */
    public static int[] getGradientThemeColor(Context context) {
        int defColor = context.getResources().getColor(R.color.color_e84827);
        SplashStartEntity.Display.Style style = getStyle(context);
        if (style == null) {
            return new int[]{defColor, defColor};
        }
        int themeColor = parseColor(style.getColor(), defColor);
        return new int[]{parseColor(style.getGradient_color(), themeColor), themeColor};
    }

    private static int parseColor(String color, int defValue) {
        if (color == null || color.trim().length() == 0) {
            return defValue;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return defValue;
        }
    }

    /**
     * The icon the share panel uses as image, or "" when sharing should use the content's own
     * image (start data shareUseBackicon other than 1).
     */
    public static String getBackiconUrl(Context context) {
        StartEntity entity = AppData.getInstance().getStartEntity(context);
        if (entity == null || entity.getShareUseBackicon() != 1 || entity.getBackicon() == null) {
            return "";
        }
        return entity.getBackicon();
    }

    public static String getBackIcon(Context context) {
        StartEntity entity = AppData.getInstance().getStartEntity(context);
        return entity == null || entity.getBackicon() == null ? "" : entity.getBackicon();
    }

    /**
     * The n of the "common:n" payload version; 1 when not set.
     */
    public static int getApiVersion(Context context) {
        SplashStartEntity splash = getSplash(context);
        if (splash == null || splash.getSupersetting() == null || splash.getSupersetting().getApi_version() <= 0) {
            return 1;
        }
        return splash.getSupersetting().getApi_version();
    }

    /**
     * Root of the web resources (article scripts and styles), without a trailing slash. Without
     * start data it is the root of the CMS server the app is set up for.
     */
    public static String getResUrl(Context context) {
        StartEntity entity = AppData.getInstance().getStartEntity(context);
        String url = entity == null ? null : entity.getRes_url();
        if (url == null || url.length() == 0) {
            Uri base = Uri.parse(CmsCloudApplication.getBaseUrl());
            url = base.getScheme() + "://" + base.getEncodedAuthority();
        }
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    private static YouLiaoEntity getYouLiao(Context context) {
        StartEntity entity = AppData.getInstance().getStartEntity(context);
        return entity == null ? null : entity.getYouliao();
    }

    public static String getYouLiaoAppId(Context context) {
        YouLiaoEntity youLiao = getYouLiao(context);
        return youLiao == null || youLiao.getAppid() == null ? "" : youLiao.getAppid();
    }

    public static String getYouLiaoAppSecret(Context context) {
        YouLiaoEntity youLiao = getYouLiao(context);
        return youLiao == null || youLiao.getAppsecret() == null ? "" : youLiao.getAppsecret();
    }

    /**
     * The tool entries (search, scan, ...) as a new list the caller may extend; never null.
     */
    public static List<MenuEntity> getKitConfiguration(Context context) {
        SplashStartEntity splash = getSplash(context);
        if (splash == null || splash.getConfig() == null || splash.getConfig().getGlobal() == null) {
            return new ArrayList<>();
        }
        return ActivityUtils.getKitMenuList(splash.getConfig().getGlobal().getKit());
    }

    /**
     * Title of the home header: the configured short name, else the app name.
     */
    public static String getTitle(Context context) {
        SplashStartEntity splash = getSplash(context);
        if (splash != null && splash.getSupersetting() != null && splash.getSupersetting().getShortname() != null
                && splash.getSupersetting().getShortname().length() > 0) {
            return splash.getSupersetting().getShortname();
        }
        return context.getString(com.zt.player.R.string.app_name);
    }

    /**
     * Address of the content CDN, or "" when content comes from the API host.
     */
    public static String getCdnUrl(Context context) {
        SplashStartEntity splash = getSplash(context);
        if (splash == null || splash.getConfig() == null || splash.getConfig().getDomain() == null
                || splash.getConfig().getDomain().getCdn() == null) {
            return "";
        }
        return splash.getConfig().getDomain().getCdn();
    }

    /**
     * Keys of the sign-in/share platforms; null when not configured.
     */
    public static List<SplashStartEntity.Config.Appkey> getAppKeys(Context context) {
        SplashStartEntity splash = getSplash(context);
        return splash == null || splash.getConfig() == null ? null : splash.getConfig().getAppkey();
    }

    public static boolean hasPrivacy(Context context) {
        SplashStartEntity splash = getSplash(context);
        return splash != null && splash.getAbout() != null && splash.getAbout().getPrivacy() != null
                && splash.getAbout().getPrivacy().length() > 0;
    }

    /**
     * HTML of the "about us" text, "" when not configured.
     */
    public static String getAboutIntroduction(Context context) {
        SplashStartEntity splash = getSplash(context);
        if (splash == null || splash.getAbout() == null || splash.getAbout().getIntroduction() == null) {
            return "";
        }
        return splash.getAbout().getIntroduction();
    }

    /**
     * The item style a list asked for, or the configured list style when it passes
     * Integer.MAX_VALUE ("no preference").
     */
    public static int getNewsItemStyle(Context context, int style) {
        if (style != Integer.MAX_VALUE) {
            return style;
        }
        SplashStartEntity.Display.Layout layout = getLayout(context);
        return layout == null ? DEFAULT_LIST_STYLE : keyOf(layout.getList(), DEFAULT_LIST_STYLE);
    }

    /**
     * Per-content-type item styles of the lists; null when not configured.
     */
    public static SplashStartEntity.Display.Layout.Model getAppModel(Context context) {
        SplashStartEntity.Display.Layout layout = getLayout(context);
        return layout == null ? null : layout.getModel();
    }
}
