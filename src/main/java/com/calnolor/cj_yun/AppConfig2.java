package com.calnolor.cj_yun;

/**
 * Build switches of this app flavour.
 */
public class AppConfig2 {

    /**
     * Debug build: statistics are posted one line at a time.
     */
    public static final boolean isDebug = false;

    /**
     * The guide pages show an "enter" button instead of leaving by swipe.
     */
    public static final boolean showEnterButton = false;

    /**
     * Taps on the guide images do nothing.
     */
    public static final boolean guideClickDisabled = false;
}
