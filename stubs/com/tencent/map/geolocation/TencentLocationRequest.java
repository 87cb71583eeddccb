// Stand-in for the Tencent location SDK's TencentLocationRequest (com.tencent.map.geolocation), whose served AAR needs native code: the settings of one location request.
package com.tencent.map.geolocation;

public class TencentLocationRequest {

    private long interval;
    private int requestLevel;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }

    /**
     * Copies the settings of src into dest.
     */
    public static TencentLocationRequest copy(TencentLocationRequest dest, TencentLocationRequest src) {
        dest.interval = src.interval;
        dest.requestLevel = src.requestLevel;
        return dest;
    }
}
