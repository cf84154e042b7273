/*
 * Retrofit call that posts the given Authorization header value to v1/exchangefdmtoken, relative
 * to the client's base URL, and reads the reply as a CloudAuthToken.
 */
package com.syratec.service.client.auth.fat2cat;

import com.syratec.service.client.auth.ser2cloudser.CloudAuthToken;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface FatToCatApi {

    @Headers({
        "Content-Type: application/json"
    })
    @POST("v1/exchangefdmtoken")
    Call<CloudAuthToken> getToken(@Header("Authorization") String Authorization);
}
