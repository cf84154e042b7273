/*
 * Retrofit interface that reads attachment metadata and download locations. The paths use the
 * emails segment rather than inboundemails. Each attachmentId is the one returned when the
 * attachment was created.
 */
package com.syratec.services.email.api.retrofit2;

import com.syratec.services.email.api.models.Attachment;
import com.syratec.services.email.api.models.AttachmentUris;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Attachments of emails of either direction, and where they are downloaded from.
 */
public interface EmailAttachmentsApi {

    /**
     * Gives the attachment's id, file name and size in bytes. It does not return the bytes
     * themselves.
     */
    @GET("v1/domains/{domainId}/emails/{emailId}/attachments/{attachmentId}")
    Call<Attachment> retrieveEmailAttachment(@Path("domainId") String domainId, @Path("emailId") String emailId,
                                             @Path("attachmentId") String attachmentId);

    /**
     * Gives only the download URI. The bytes are then fetched from that URI in a second request.
     */
    @GET("v1/domains/{domainId}/emails/{emailId}/attachments/{attachmentId}/uris")
    Call<AttachmentUris> retrieveEmailAttachmentUris(@Path("domainId") String domainId, @Path("emailId") String emailId,
                                                     @Path("attachmentId") String attachmentId);
}
