package com.drabetro.ctmediacloud.base;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in the order they were put. A put replaces the old value; a null value
 * removes the key, since Retrofit rejects null query and form values.
 */
public class Params {
    private final Map<String, String> urlParams;

    public Params() {
        urlParams = new LinkedHashMap<>();
    }

    public Params(Map<String, String> params) {
        urlParams = new LinkedHashMap<>();
        putAll(params);
    }

    public void put(String key, String value) {
        if (value == null) {
            urlParams.remove(key);
        } else {
            urlParams.put(key, value);
        }
    }

    public void put(String key, int value) {
        urlParams.put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        urlParams.put(key, String.valueOf(value));
    }

    public void put(String key, boolean value) {
        urlParams.put(key, String.valueOf(value));
    }

    public void putAll(Map<String, String> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    public void removeKey(String key) {
        urlParams.remove(key);
    }

    /**
     * The live map, used for the query, the form body, the sign and the cache key.
     */
    public Map<String, String> getUrlParams() {
        return urlParams;
    }
}
