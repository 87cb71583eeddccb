// Stand-in for ShareSDK's Sina Weibo platform (cn.sharesdk.sina.weibo), which no registry serves: registered with ShareSDK under NAME.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME);
    }
}
