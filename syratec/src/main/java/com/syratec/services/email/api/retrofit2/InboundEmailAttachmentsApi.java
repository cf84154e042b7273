package com.syratec.services.email.api.retrofit2;

import com.syratec.services.email.api.models.AttachmentUpload;
import com.syratec.services.email.api.models.CreateInboundEmailAttachmentRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Attachments of inbound emails. Creating one gives the URI to upload its bytes to.
 */
public interface InboundEmailAttachmentsApi {

    @POST("v1/domains/{domainId}/inboundemails/{emailId}/attachments")
    Call<AttachmentUpload> createInboundEmailAttachment(@Body CreateInboundEmailAttachmentRequest body,
                                                        @Path("domainId") String domainId, @Path("emailId") String emailId);
}
