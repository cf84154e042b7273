/*
 * Declares the client operations for outbound emails, almost all scoped by a domain id: creating,
 * completing and deleting an email, adding content, looking up content URIs, attachment URIs,
 * attachments and a full email, and downloading from a URI either to a file or as text. Every
 * operation declares IOException, so transport failures reach the caller unchanged.
 */
package com.syratec.service.clients;

import com.syratec.services.email.api.models.Attachment;
import com.syratec.services.email.api.models.AttachmentUris;
import com.syratec.services.email.api.models.ContentUris;
import com.syratec.services.email.api.models.CreateOutboundEmailRequest;
import com.syratec.services.email.api.models.Email;
import com.syratec.services.email.api.models.FullEmail;

import java.io.File;
import java.io.IOException;

public interface OutboundEmailApiClient {

  Email createOutboundEmail(CreateOutboundEmailRequest body, String domainId) throws IOException;

  boolean deleteOutboundEmail(String domainId, String outboundEmailId) throws IOException;

  boolean completeOutboundEmail(String domainId, String outboundEmailId) throws IOException;

  /**
   * The content body comes before domainId here, unlike the other domain-scoped methods.
   */
  boolean createOutboundEmailContent(String body, String domainId, String emailId, String contentType) throws IOException;

  /**
   * The implementation uses destination as the file path that the downloaded bytes are written to.
   */
  File downloadOutboundEmailAttachment(String downloadUri, String destination) throws IOException;

  ContentUris retrieveOutboundEmailContentUris(String domainId, String emailOperationalId, String contentType) throws IOException;

  AttachmentUris retrieveOutboundEmailAttachmentUris(String domainId, String emailOperationalId, String attachmentId) throws IOException;

  Attachment retrieveOutboundEmailAttachment(String domainId, String emailOperationalId, String attachmentId) throws IOException;

  FullEmail retrieveFullEmail(String domainId, String emailId, boolean includeMeta) throws IOException;

  String downloadEmailContent(String downloadUri) throws IOException;
}
