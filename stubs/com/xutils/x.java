// Stand-in for xUtils 3's entry point (repackaged as com.xutils), which no registry serves in this package: x.http() hands requests to OkHttp.
package com.xutils;

import com.xutils.http.HttpManager;

public final class x {

    private x() {
    }

    public static HttpManager http() {
        return HttpManager.getInstance();
    }
}
