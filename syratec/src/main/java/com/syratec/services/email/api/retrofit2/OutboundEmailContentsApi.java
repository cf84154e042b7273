package com.syratec.services.email.api.retrofit2;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Contents of outbound emails, one per content type, sent as text.
 */
public interface OutboundEmailContentsApi {

    @PUT("v1/domains/{domainId}/outboundemails/{emailId}/contents/{contentType}")
    Call<Void> createOutboundEmailContent(@Body String content, @Path("domainId") String domainId,
                                          @Path("emailId") String emailId, @Path("contentType") String contentType);
}
