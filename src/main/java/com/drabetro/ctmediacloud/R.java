package com.drabetro.ctmediacloud;

public final class R {

    private R() {}

    public static final class string {
        public static final int app_name=0x7f0e0085;

        public static final int nonet=0x7f0e0373;

        public static final int parsefail=0x7f0e039a;

        public static final int requestfail=0x7f0e049d;

        private string() {
        }
    }

    public static final class dimen{
        public static final int DIMEN_44DP=0x7f060189;

        private dimen(){}
    }
}
