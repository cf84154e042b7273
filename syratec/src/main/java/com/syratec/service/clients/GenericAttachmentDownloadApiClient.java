/*
 * Fetches a file by GET from an absolute URL given per call.
 */
package com.syratec.service.clients;

import com.syratec.service.client.annotation.ServiceClient;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

@ServiceClient(value = "genericAttachmentDownloadApi", url = "http://dummy-placeholder-required-by-library/")
public interface GenericAttachmentDownloadApiClient {

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String url);
}
