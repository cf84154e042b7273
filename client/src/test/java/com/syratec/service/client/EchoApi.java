/*
 * Test client calling the echo path as a Retrofit Call or an RxJava Single.
 */
package com.syratec.service.client;

import io.reactivex.Single;

import retrofit2.Call;
import retrofit2.http.GET;

public interface EchoApi {

    @GET("echo")
    Call<String> echo();

    @GET("echo")
    Single<String> echoSingle();
}
