// Stand-in for xUtils' RequestParams (repackaged as com.xutils.http), which no registry serves in this package: the address, parameters and options of one request.
package com.xutils.http;

import com.xutils.common.util.KeyValue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Query parameters go into the URL; body parameters (text or files) into a form, sent as
 * multipart when asked for or when a file is among them.
 */
public class RequestParams {

    private String uri;
    final List<KeyValue> queryParams = new ArrayList<>();
    final List<KeyValue> bodyParams = new ArrayList<>();
    boolean multipart;
    int connectTimeout;
    String saveFilePath;

    public RequestParams() {
    }

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new KeyValue(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new KeyValue(name, value));
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new KeyValue(name, file));
    }

    public List<KeyValue> getQueryStringParams() {
        return new ArrayList<>(queryParams);
    }

    /**
     * The query parameters added so far, by name, as the request signature covers them.
     */
    public HashMap<String, String> getSignMap() {
        HashMap<String, String> map = new HashMap<>();
        for (KeyValue keyValue : queryParams) {
            map.put(keyValue.key, keyValue.value == null ? null : String.valueOf(keyValue.value));
        }
        return map;
    }

    /**
     * In milliseconds; 0 keeps the client's default.
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    /**
     * With a path set, the response is saved there and handed over as that File.
     */
    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }
}
