package com.drabetro.ctmediacloud.base;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit service of the CMS. Every answer is the raw body; the callers parse it.
 */
public interface ApiService {

    @GET
    rx.Observable<ResponseBody> getUrlData(@Url String url, @QueryMap Map<String, String> params);

    /**
     * url already carries the query; params go in the form body.
     */
    @FormUrlEncoded
    @POST
    rx.Observable<ResponseBody> postUrlData(@Url String url, @FieldMap Map<String, String> params);

    @Multipart
    @POST
    rx.Observable<ResponseBody> uploadFile(@Url String api, @QueryMap Map<String, String> params, @Part MultipartBody.Part file);

    @Multipart
    @POST
    rx.Observable<ResponseBody> uploadFile(@Url String api, @QueryMap Map<String, String> params, @Part List<MultipartBody.Part> parts);

    @Streaming
    @GET
    rx.Observable<ResponseBody> downloadFile(@Url String url);
}
