/*
 * Uploads raw bytes with a PUT. Retrofit's @Url sends each call to the URI passed in, so an
 * absolute upload URI takes the place of the annotation's base URL.
 */
package com.syratec.service.clients;

import com.syratec.service.client.annotation.ServiceClient;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Url;

@ServiceClient(value = "genericAttachmentUploadApi", url = "http://dummy-placeholder-required-by-library/")
public interface GenericAttachmentUploadApiClient {

    @PUT
    Call<Void> uploadFile(@Url String url, @Body RequestBody body);
}
