/*
 * Reports a visit by sending the app id, uuid and platform as query parameters to a fixed
 * statistics address. Each call starts its own thread, so the caller never waits. The response is
 * ignored, and a CyanException is only logged.
 */
package com.sohu.cyan.android.sdk.helper;

import android.util.Log;

import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

public class StatReporter {

	public static void sendUvStat(final String app_id, final String uuid,
			final String platform) {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("client_id", app_id);
				params.put("uuid", uuid);
				params.put("platform", platform);
				try {
					HttpClient.get("http://changyan.sohu.com/stat/uvstat", params);
				} catch (CyanException e) {
					Log.d("cyan","stat error");
				}
			}
		}.start();
	}

}
