/*
 * Test client named through value, pointed at the mock service, with no authz.
 */
package com.syratec.service.client.annotated;

import com.syratec.service.client.annotation.ServiceClient;

import retrofit2.Call;
import retrofit2.http.GET;

@ServiceClient(value = "plainEcho", url = "${server}")
public interface PlainEchoApi {

    @GET("plain")
    Call<String> echo();
}
