package com.syratec.service.client;

import retrofit2.Call;
import retrofit2.http.GET;

public interface EchoApi {

    @GET("echo")
    Call<String> echo();
}
