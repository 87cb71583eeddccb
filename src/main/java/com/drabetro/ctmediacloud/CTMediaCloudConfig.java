/*
 * Configuration built through the nested Builder. build() supplies a default OkHttpClient when
 * none was given, derives tjUrl from baseUrl, then copies every builder field into the config.
 * After that only cdn and the log flag can change, through their setters. Fields are
 * package-private, so code in this package reads them directly.
 */
package com.drabetro.ctmediacloud;

import android.content.Context;

import com.drabetro.ctmediacloud.base.CacheCallback;

import okhttp3.OkHttpClient;

public final class CTMediaCloudConfig {

    /**
     * Fixed value; the Builder has no setter for it.
     */
    final String clientId = "1";
    final String baseUrl;
    final String siteId ;
    boolean isLogEnable;
    final String secretSign ;
    String cdn ;
    final String tjUrl ;
    final Context mContext ;
    final OkHttpClient okHttpClient ;
    final CacheCallback cacheCallback ;
    final boolean cacheEnable ;

    private CTMediaCloudConfig(Builder builder){
        baseUrl = builder.baseUrl;
        siteId = builder.siteId;
        isLogEnable = builder.isLogEnable;
        secretSign = builder.secretSign;
        cdn = builder.cdn ;
        tjUrl = builder.tjUrl ;
        mContext = builder.mContext ;
        okHttpClient = builder.okHttpClient ;
        cacheCallback = builder.cacheCallback ;
        cacheEnable = builder.cacheEnable ;
    }

    public void setCdn(String url) {
        this.cdn = url;
    }

    public void setLogEnable(boolean enable) {
        this.isLogEnable = enable;
    }

    public static class Builder {
        private String baseUrl;
        private String siteId;
        private boolean cacheEnable = true ;
        private String cdn;
        private boolean isLogEnable;
        private String secretSign;
        private String tjUrl;
        private OkHttpClient okHttpClient;
        private Context mContext ;
        private CacheCallback cacheCallback ;

        /**
         * Keeps the application context so that an Activity passed in is not held by the config.
         */
        public Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder siteId(String siteId) {
            this.siteId = siteId;
            return this;
        }

        public Builder secretSign(String secretSign) {
            this.secretSign = secretSign;
            return this;
        }

        public Builder isLogEnable(boolean enable) {
            isLogEnable = enable;
            return this;
        }

        public Builder cdn(String cdn) {
            this.cdn = cdn;
            return this;
        }

        public Builder okHttpClient(OkHttpClient httpClient) {
            this.okHttpClient = httpClient;
            return this;
        }

        public Builder cacheCallback(CacheCallback callback){
            this.cacheCallback = callback ;
            return this ;
        }

        public Builder cacheEnable(boolean enable){
            this.cacheEnable = enable ;
            return this ;
        }

        /**
         * baseUrl must be set before this call, because initTjUrl calls contains on it.
         */
        public CTMediaCloudConfig build() {
            initEmptyFieldsWithDefaultValues();
            return new CTMediaCloudConfig(this);
        }

        private void initTjUrl(){
            String url = "" ;
            // Tests for the segment with a leading slash, but replace swaps every occurrence of
            // "m.api" without one.
            if (baseUrl.contains("/m.api")){
                url = baseUrl.replace("m.api","tj") ;
            }else if (baseUrl.contains("/m-api")){
                url = baseUrl.replace("m-api","tj") ;
            }
            // For "x/m-api/v2/" this gives "x/tj/v2/" and then "x/tj/tj.gif". If neither marker is
            // present, url stays empty and so does tjUrl.
            tjUrl = url.replace("v2/","tj.gif") ;
        }

        private void initEmptyFieldsWithDefaultValues() {
            if (okHttpClient == null) {
                okHttpClient = new OkHttpClient();
            }
            initTjUrl();
        }
    }
}
