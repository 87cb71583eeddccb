// Stand-in for iFlytek MSC's SpeechUtility (com.iflytek.cloud), which no registry serves: the SDK set-up; no speech service is contacted.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    /**
     * Keeps the set-up parameters (for example "appid=..."); nothing is checked against a
     * service.
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
