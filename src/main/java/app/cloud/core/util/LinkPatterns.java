package app.cloud.core.util;

import java.util.regex.Pattern;

public class LinkPatterns {

    /**
     * A whole http, https or ftp URL with any host (also an IP address or a single-label host
     * such as localhost, which android.util.Patterns.WEB_URL leaves out).
     */
    public static final Pattern LINK_PATTERN =
            Pattern.compile("^(https?|ftp)://[^\\s/?#]+([/?#]\\S*)?$", Pattern.CASE_INSENSITIVE);
}
