// Stand-in for Sohu Changyan's helper SecretKeyHelper (com.sohu.cyan.android.sdk.helper), which no registry serves: gives HmacSigner its signing key.
package com.sohu.cyan.android.sdk.helper;

public class SecretKeyHelper {

    /**
     * The key is used as given.
     */
    public static String deriveKey(String sk) {
        return sk;
    }
}
