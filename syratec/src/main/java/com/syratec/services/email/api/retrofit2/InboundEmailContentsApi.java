package com.syratec.services.email.api.retrofit2;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Contents of inbound emails, one per content type, sent as text.
 */
public interface InboundEmailContentsApi {

    @PUT("v1/domains/{domainId}/inboundemails/{emailId}/contents/{contentType}")
    Call<Void> createInboundEmailContent(@Body String content, @Path("domainId") String domainId,
                                         @Path("emailId") String emailId, @Path("contentType") String contentType);
}
