/*
 * Inbound email operations, keyed by domain and email ids as strings. The example calls them in
 * this order: create the email, add its contents, create each attachment and upload its bytes to
 * the returned URI, then publish.
 */
package com.syratec.service.clients;

import com.syratec.services.email.api.models.AttachmentUpload;
import com.syratec.services.email.api.models.CreateInboundEmailAttachmentRequest;
import com.syratec.services.email.api.models.CreateInboundEmailRequest;
import com.syratec.services.email.api.models.Email;

import java.io.IOException;
import java.io.InputStream;

public interface InboundEmailApiClient {

  Email createInboundEmail(CreateInboundEmailRequest body, String domainId) throws IOException;

  void deleteInboundEmail(String domainId, String inboundEmailId) throws IOException;

  /**
   * The example passes the name of a ContentType constant, such as "TEXT", as contentType.
   */
  boolean createInboundEmailContent(String content, String domainId, String emailId, String contentType) throws IOException;

  /**
   * Returns where the attachment's bytes are to be uploaded, with uploadInboudEmailAttachment.
   */
  AttachmentUpload createInboundEmailAttachment(CreateInboundEmailAttachmentRequest body, String domainId, String emailId) throws IOException;

  /**
   * uploadUri is the uploadUri of the AttachmentUpload from createInboundEmailAttachment. The
   * stream is the attachment's bytes.
   */
  void uploadInboudEmailAttachment(String uploadUri, InputStream attachmentContents) throws IOException;

  boolean publishInboudEmail(String domainId, String inboundEmailId) throws IOException;

  boolean completeInboudEmail(String domainId, String inboundEmailId) throws IOException;

  boolean addEmailToInteraction(String domainId, String inboundEmailOperationalId, String interactionId) throws IOException;
}
