package com.syratec.service.client.auth.ser2cloudser;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ServiceToCloudServiceApi {

    /**
     * The path is resolved against the cloudauthsvcs/ base URL built by ApiFactory. A null token
     * type is left out of the form.
     */
    @FormUrlEncoded
    @POST("v1/token")
    Call<CloudAuthToken> getToken(@Field("grant_type") String grantType,
                                  @Field("client_id") String clientId,
                                  @Field("client_secret") String clientSecret,
                                  @Field("service_name") String serviceName,
                                  @Field("token_type") String tokenType);
}
