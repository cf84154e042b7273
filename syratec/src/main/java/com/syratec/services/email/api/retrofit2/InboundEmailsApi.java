/*
 * Retrofit interface for the lifecycle of inbound emails. The id in an Email returned by
 * createInboundEmail is the inboundEmailId the other calls take in their path.
 */
package com.syratec.services.email.api.retrofit2;

import com.syratec.services.email.api.models.CreateInboundEmailRequest;
import com.syratec.services.email.api.models.Email;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Lifecycle of inbound emails: create, publish, complete, delete.
 */
public interface InboundEmailsApi {

    /**
     * Sends the subject as JSON. The returned Email carries the new id.
     */
    @POST("v1/domains/{domainId}/inboundemails")
    Call<Email> createInboundEmail(@Body CreateInboundEmailRequest body, @Path("domainId") String domainId);

    /**
     * Returns no body, so the Call is typed Void.
     */
    @DELETE("v1/domains/{domainId}/inboundemails/{inboundEmailId}")
    Call<Void> deleteInboundEmail(@Path("domainId") String domainId, @Path("inboundEmailId") String inboundEmailId);

    /**
     * POST with no body. The response is the email after the change.
     */
    @POST("v1/domains/{domainId}/inboundemails/{inboundEmailId}/publish")
    Call<Email> publishInboundEmail(@Path("domainId") String domainId, @Path("inboundEmailId") String inboundEmailId);

    /**
     * Like publish, a POST with no body that returns the email after the change.
     */
    @POST("v1/domains/{domainId}/inboundemails/{inboundEmailId}/complete")
    Call<Email> completeInboundEmail(@Path("domainId") String domainId, @Path("inboundEmailId") String inboundEmailId);
}
