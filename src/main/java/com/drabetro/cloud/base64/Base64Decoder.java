package com.drabetro.cloud.base64;

import android.util.Base64;

/**
 * Decodes standard Base64 text (line breaks allowed) to bytes.
 */
public class Base64Decoder {

    public Base64Decoder() {
    }

    /**
     * A null string gives null; text that is not Base64 throws IllegalArgumentException.
     */
    public byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        return Base64.decode(text, Base64.DEFAULT);
    }
}
