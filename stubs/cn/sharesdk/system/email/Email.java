// Stand-in for ShareSDK's e-mail platform (cn.sharesdk.system.email), which no registry serves: registered with ShareSDK under NAME.
package cn.sharesdk.system.email;

import cn.sharesdk.framework.Platform;

public class Email extends Platform {

    public static final String NAME = "Email";

    public Email() {
        super(NAME);
    }
}
