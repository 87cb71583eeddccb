// Stand-in for Sohu Changyan's HttpClient (com.sohu.cyan.android.sdk.http), which no registry serves: a blocking GET done with OkHttp.
package com.sohu.cyan.android.sdk.http;

import com.sohu.cyan.android.sdk.exception.CyanException;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Sends params as the query of a GET to url on the calling thread (not the main thread) and
     * returns the response text. A bad url, an I/O error or a status outside 2xx throws.
     */
    public static String get(String url, Map<String, String> params) throws CyanException {
        HttpUrl base = HttpUrl.parse(url);
        if (base == null) {
            throw new CyanException(0, "bad url: " + url);
        }
        HttpUrl.Builder builder = base.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(builder.build()).get().build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new CyanException(response.code(), response.message());
            }
            return response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            throw new CyanException(0, e.getMessage());
        }
    }
}
