package com.syratec.services.email.api.retrofit2;

import com.syratec.services.email.api.models.ContentUris;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Where the contents of emails of either direction are downloaded from.
 */
public interface EmailContentsApi {

    @GET("v1/domains/{domainId}/emails/{emailId}/contents/{contentType}/uris")
    Call<ContentUris> retrieveEmailContentUris(@Path("domainId") String domainId, @Path("emailId") String emailId,
                                               @Path("contentType") String contentType);
}
