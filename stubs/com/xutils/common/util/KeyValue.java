// Stand-in for xUtils 3's KeyValue (repackaged as com.xutils.common.util), which no registry serves in this package: one request parameter.
package com.xutils.common.util;

public class KeyValue {

    public final String key;
    public final Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
