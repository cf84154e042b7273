/*
 * Implements the Retrofit EmailsApi interface as a Spring component that sends no network requests
 * and ignores every argument. Only adding an email to an interaction yields a Call, which is an
 * already-completed success with no body. The list, retrieve and remove methods return null.
 */
package com.syratec.services.email.api.impl;

import com.syratec.services.email.api.models.FullEmail;
import com.syratec.services.email.api.models.ListEmailsResponse;
import com.syratec.services.email.api.retrofit2.EmailsApi;

import org.springframework.stereotype.Component;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.mock.Calls;

@Component
public class EmailsApiImpl implements EmailsApi {

    public Call<ListEmailsResponse> listEmails(String domainId, Integer pageLimit, String pageCursor, String interactionId, String threadId) {
        return null;
    }

    @Override
    public Call<FullEmail> retrieveEmail(final String domainId, final String emailId, final Boolean includeMeta) {
        return null;
    }


    @Override
    public Call<Void> addEmailToInteraction(String domainId, String emailId, String interactionId) {
        // Retrofit's mock Calls wraps a ready Response, so execute() returns it at once and
        // enqueue() reports success without any HTTP exchange.
        return Calls.response(Response.<Void>success(null));
    }

    public Call<Void> removeEmailFromInteraction(String domainId, String emailId, String interactionId) {
        return null;
    }

}
