/*
 * Lazily creates one HttpProxyCacheServer and hands that same instance to every later caller, with
 * total cache size capped at 536870912 bytes (512 MiB).
 */
package app.video.cache;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

public class ProxyCacheHolder {

	private static HttpProxyCacheServer cache;

	public static HttpProxyCacheServer getProxy(Context context) {
		if (cache == null) {
			// The context from the first call builds the server; later calls' contexts are
			// ignored.
			cache = createProxy(context);
		}
		return cache;
	}

	private static HttpProxyCacheServer createProxy(Context context) {
		HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(
				context)
				.maxCacheSize(536870912L);//缓存总大小
		return builder.build();
	}
}
