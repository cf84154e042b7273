/*
 * Declares the Retrofit endpoints for an outbound email's lifecycle within a domain. The create
 * call returns an Email whose id then addresses the complete and delete calls. Each method only
 * builds a Call, which does nothing until the caller executes or enqueues it.
 */
package com.syratec.services.email.api.retrofit2;

import com.syratec.services.email.api.models.CreateOutboundEmailRequest;
import com.syratec.services.email.api.models.Email;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Lifecycle of outbound emails: create, complete, delete.
 */
public interface OutboundEmailsApi {

    @POST("v1/domains/{domainId}/outboundemails")
    Call<Email> createOutboundEmail(@Body CreateOutboundEmailRequest body, @Path("domainId") String domainId);

    @DELETE("v1/domains/{domainId}/outboundemails/{outboundEmailId}")
    Call<Void> deleteOutboundEmail(@Path("domainId") String domainId, @Path("outboundEmailId") String outboundEmailId);

    /**
     * Sends no body; the email is named only by the path, and the reply is read as the completed
     * Email.
     */
    @POST("v1/domains/{domainId}/outboundemails/{outboundEmailId}/complete")
    Call<Email> completeOutboundEmail(@Path("domainId") String domainId, @Path("outboundEmailId") String outboundEmailId);
}
