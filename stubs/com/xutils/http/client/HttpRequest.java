// Stand-in for xUtils 2's HttpRequest (repackaged as com.xutils.http.client), which no registry serves: names the request method.
package com.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
