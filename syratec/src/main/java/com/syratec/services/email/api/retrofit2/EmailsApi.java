/*
 * Retrofit interface for one email by id, under the emails path segment, which is not tied to a
 * direction.
 */
package com.syratec.services.email.api.retrofit2;

import com.syratec.services.email.api.models.FullEmail;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Emails of either direction, by id.
 */
public interface EmailsApi {

    @GET("v1/domains/{domainId}/emails/{emailId}")
    Call<FullEmail> retrieveEmail(@Path("domainId") String domainId, @Path("emailId") String emailId,
                                  @Query("includeMeta") Boolean includeMeta);

    /**
     * Links the email to an interaction with a PUT that has no body and returns nothing.
     */
    @PUT("v1/domains/{domainId}/emails/{emailId}/interactions/{interactionId}")
    Call<Void> addEmailToInteraction(@Path("domainId") String domainId, @Path("emailId") String emailId,
                                     @Path("interactionId") String interactionId);
}
