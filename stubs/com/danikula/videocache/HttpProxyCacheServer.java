// Stand-in for AndroidVideoCache (com.danikula.videocache), which no registry serves: hands each video url back unchanged, so players stream from the origin and nothing is cached on disk.
package com.danikula.videocache;

import android.content.Context;

/**
 * The stand-in runs no local proxy; {@link #getProxyUrl(String)} returns the url it is given.
 */
public class HttpProxyCacheServer {
    private HttpProxyCacheServer() {
    }

    /**
     * The url a player should open for url.
     */
    public String getProxyUrl(String url) {
        return url;
    }

    public static final class Builder {
        private long maxCacheSize = 512L * 1024 * 1024;

        public Builder(Context context) {
        }

        /**
         * Most bytes the cache may hold; kept, though this stand-in stores nothing.
         */
        public Builder maxCacheSize(long maxSize) {
            this.maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}
