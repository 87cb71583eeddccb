/*
 * Central constants. Most strings are keys under which settings and cached objects are stored, the
 * int fields are app ids and one menu id, and the rest are paths and names. AccountUtils stores
 * ACCOUNT_INFO, AppData stores START_ENTITY_DATA, Update_Sub, Update_SubHash, Update_menuMap and
 * BROKE_MENU, and AudioHelper stores Audio_Data. Changing a key's string means data already saved
 * under the old value is no longer found.
 */
package com.drabetro.cloud.base;

import com.cmstopcloud.librarys.utils.FileUtlis;

public class AppConfig {

    public static final String THEME_HTTP_PATH = "theme_http_path";
    public static final String AD_HTTP_PATH = "ad_http_path";
    public static final String APPICON_HTTP_PATH = "appicon_http_path";
    public final static String CACHETIME = "cachetime";
    public final static String PUSHNOTIFICATION = "pushnotification";
    public final static String ISLOADIMAGE = "isloadimage";
    public final static String TEXTSIZE = "FIVE_TEXT_SIZE";
    public static final String CITYCODE = "citycode";
    public static final String WEBMAPURL = "http://cloud-api.news.example/map/index/index";

    public static final String SYS_LOGIN = "SYS_LOGIN";
    public static final String SYS_SHARE = "SYS_SHARE";
    public static final String SYS_COMMENT = "SYS_COMMENT";
    public static final String SYS_COLLECT = "SYS_COLLECT";
    public static final String SYS_LIKE = "SYS_LIKE";
    public static final String SYS_READ = "SYS_READ";
    public static final String SYS_REGISTER = "SYS_REGISTER";
    public static final String INDIVIDUATION_ENTITY = "individuation_entity";
    public static final String FIRST_CONSULT = "isfirstconsult";
    public static final String CONSULT_SEARCH_HISTORY = "CONSULT_SEARCH_HISTORY";

    /**
     * A sentinel menu id; being negative keeps it apart from the app ids below, which are all
     * positive.
     */
    public static final int WEATHER_MENUID = -100;
    /**稿件投稿*/
    public static final int APPID_CONTRIBUTE = 1010;
    /**领取奖品*/
    public static final int APPID_PRICE_DRAW = 10004;
    /**积分商城*/
    public static final int APPID_INTEGARLMALL = 10010;
    /**劲邀有礼*/
    public static final int APPID_INVITED = 10016;

    public static final String LOGO_NAME = "logo";
    public static final String THEME_BG_NAME = "theme_bg";
    public static final String FirstInApp = "first_in_app";
    public static final String FirstRequestPerm = "first_request_perm";
    public static final String FIRST_INSTALL_TJ = "first_install_tj";
    /**
     * AudioHelper saves the detail entity of each next audio it starts under this key.
     */
    public static final String Audio_Data = "audiodata";
    public static final String DEFAULT_CITY_CODE = "CHBJ000000";

    public static final String COLORFULL_LOGO_NAME = "color_full_logo";

    public static final String BROKE_MENU = "brokeMenu";
    /**
     * Update_Sub holds AppData's indicator entity, Update_SubHash the per-menu third-level child
     * maps and Update_menuMap the per-menu second-level indicator lists; each of the last two is
     * one map saved and loaded whole.
     */
    public static final String Update_Sub = "appsub";
    public static final String Update_SubHash = "subHash";
    public static final String Update_menuMap = "menuMap";

    /**
     * AccountUtils writes the JSON account string here and removes it on clearAccount.
     */
    public static final String ACCOUNT_INFO = "account_info";
    public static final String README_ENTITY = "readme_entity";
    /**
     * AppData loads the StartEntity from this key lazily and rewrites it on a background thread in
     * setStartEntity.
     */
    public static final String START_ENTITY_DATA = "start_entity_data";
    public static final String README_READID_LIST = "readme_readid_list";    // 已读列表
    public static final String LAST_RATE_TIME_AND_VERSION_CODE = "LAST_RATE_TIME_AND_VERSION_CODE";
    public static final String LAST_IGNORE_UPDATE_VERSION_CODE = "LAST_IGNORE_UPDATE_VERSION_CODE";
    /**
     * These paths are concatenated once, when the class is initialized, from the FileUtlis fields.
     * A later change to those fields is not reflected here.
     */
    public static String IMAGE_FLODER_PATH = FileUtlis.sd_card + FileUtlis.localFildPathImage;
    public static String AUDIO_FLODER_PATH = FileUtlis.sd_card + FileUtlis.localFildPathAudio;
    public static String[] TJs = {"like", "share", "comment", "pv"};
    public static String TJ_FIRST = "tj_first";

    public static final String FIRST_POA_CONSULT = "FIRST_POA_CONSULT";
    public static final String DETAIL_NEWS__GUIDE_SHOW = "DETAIL_NEWS__GUIDE_SHOW";
    public final static String DETAIL_NEWS_AUDIO_VOICE_EXPAND = "DETAIL_NEWS_AUDIO_VOICE_EXPAND";
    public final static String USER_AGREEMENT_PRIVACY = "USER_AGREEMENT_PRIVACY";       //隐私协议
    public final static String USER_AGREEMENT_PRIVACY_READ = "USER_AGREEMENT_PRIVACY_READ";       //隐私协议
    public final static String USER_AGREEMENT = "USER_AGREEMENT";       //是否同意用户协议
    public final static String isUsingX5WebView = "isUsingX5WebView";       //是否采用X5内核
    public final static String PUSH_LIST_READED="PUSH_LIST_READED";
    public final static String PUSH_LIST_START_TIME ="PUSH_LIST_START_TIME";
    public static final String FILE_PROVIDER = "com.drabetro.yangzhounews.fileprovider";
}
