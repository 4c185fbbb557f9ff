/*
 * Declares the Retrofit endpoints used by the request helpers. Every method takes the full target
 * address through @Url, which replaces the base URL, and returns a raw ResponseBody call so
 * callers parse the JSON themselves. HttpSubscribe picks the overload with or without @QueryMap
 * depending on whether it was given a parameter map.
 */
package com.prideto.wear.network.api;

import com.prideto.wear.network.bean.BaseRequestBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface HttpApi {
    @GET
    Call<ResponseBody> getData(@Url String url);

    @GET
    Call<ResponseBody> getData(@Url String url, @QueryMap Map<String, String> map);

    @POST
    Call<ResponseBody> postData(@Url String url);

    @POST
    Call<ResponseBody> postData(@Url String url, @QueryMap Map<String, String> map);

    @POST
    Call<ResponseBody> postData(@Url String url, @Body BaseRequestBean params);

    /**
     * 上传文件
     *
     * @param map
     * @param file
     * @return
     */
    @Multipart
    @POST
    Call<ResponseBody> uploadFile(@Url String url, @QueryMap Map<String, String> map, @Part MultipartBody.Part file);

    @Multipart
    @POST
    Call<ResponseBody> uploadFile(@Url String url, @Part MultipartBody.Part file);

    /**
     * 上传多个文件
     *
     * @param parts
     * @return
     */
    @Multipart
    @POST
    Call<ResponseBody> uploadFiles(@Url String url, @Part List<MultipartBody.Part> parts);

    //@Streaming 大文件需要加入这个判断，防止下载过程中写入到内存中
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);
}
