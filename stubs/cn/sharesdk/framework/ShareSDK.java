// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), which no registry serves: the registered platforms, plus the run's choice of share outcome and sign-in accounts.
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every platform the app names is registered, one object per name. Nothing leaves the device: a
 * share completes or is cancelled as {@link #setShareCompletes(boolean)} decides, and a sign-in
 * answers with the account {@link #setAccount(String, PlatformDb)} set for that platform.
 */
public class ShareSDK {

    private static final Map<String, Platform> platforms = new LinkedHashMap<>();
    private static final Map<String, PlatformDb> accounts = new HashMap<>();
    private static boolean shareCompletes = true;

    static {
        register(new Wechat());
        register(new WechatMoments());
        register(new QQ());
        register(new QZone());
        register(new SinaWeibo());
        register(new Email());
    }

    private static void register(Platform platform) {
        platforms.put(platform.getName(), platform);
    }

    /**
     * Returns the platform registered under name, or null for a name no platform has.
     */
    public static Platform getPlatform(String name) {
        return name == null ? null : platforms.get(name);
    }

    public static Platform[] getPlatformList() {
        return platforms.values().toArray(new Platform[0]);
    }

    /**
     * The SDK's own usage log; nothing is recorded here.
     */
    public static void logDemoEvent(int event, Platform platform) {
    }

    /**
     * The app's platform keys (app id and so on) from its start data; kept per platform, nothing
     * is checked.
     */
    public static void setPlatformDevInfo(String platformName, HashMap<String, Object> info) {
        devInfos.put(platformName, info);
    }

    private static final Map<String, HashMap<String, Object>> devInfos = new HashMap<>();

    /**
     * Decides how later shares end: true (the default) calls onComplete, false calls onCancel.
     */
    public static void setShareCompletes(boolean completes) {
        shareCompletes = completes;
    }

    /**
     * Sets the account a sign-in on the named platform answers with; null makes that sign-in
     * cancelled.
     */
    public static void setAccount(String platformName, PlatformDb account) {
        if (account == null) {
            accounts.remove(platformName);
        } else {
            accounts.put(platformName, account);
        }
    }

    static boolean isShareCompletes() {
        return shareCompletes;
    }

    static PlatformDb getAccount(String platformName) {
        return accounts.get(platformName);
    }
}
