package com.drabetro.ctmediacloud.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signature of a CMS request: md5 of the parameters sorted by key and joined as k=v with "&",
 * followed by the secret and the request time.
 */
public class SignUtil {

    public static String getSignStr(Map<String, String> params, String secret, String time) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        sb.append(secret == null ? "" : secret).append(time);
        return MD5.md5(sb.toString());
    }
}
