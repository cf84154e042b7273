/*
 * Test client whose name and host come from echo.* properties and whose auth is the annotationAuth
 * config.
 */
package com.syratec.service.client.annotated;

import com.syratec.service.client.annotation.ServiceClient;

import retrofit2.Call;
import retrofit2.http.GET;

@ServiceClient(name = "${echo.name}", url = "${echo.host}", authz = "annotationAuth")
public interface AnnotatedEchoApi {

    @GET("annotated")
    Call<String> echo();
}
