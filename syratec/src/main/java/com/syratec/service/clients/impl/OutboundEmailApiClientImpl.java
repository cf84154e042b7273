/*
 * Each domain-scoped method parses domainId into a long and asks CloudConfigurationManager for the
 * matching Retrofit API interface for that domain. It then runs the call synchronously with
 * execute() and hands the Response to Utilities: checkResponse for the boolean operations,
 * returnResponseBody for those returning a model. The two download methods skip the domain lookup
 * and send a raw URI through the injected GenericAttachmentDownloadApiClient. The only state is
 * the two final collaborators, shared by every call.
 */
package com.syratec.service.clients.impl;

import com.syratec.email.util.Utilities;
import com.syratec.foundation.discovery.CloudConfigurationManager;
import com.syratec.service.client.annotation.EnableServiceClients;
import com.syratec.service.clients.GenericAttachmentDownloadApiClient;
import com.syratec.service.clients.OutboundEmailApiClient;
import com.syratec.services.email.api.models.Attachment;
import com.syratec.services.email.api.models.AttachmentUris;
import com.syratec.services.email.api.models.ContentUris;
import com.syratec.services.email.api.models.CreateOutboundEmailRequest;
import com.syratec.services.email.api.models.Email;
import com.syratec.services.email.api.models.FullEmail;
import com.syratec.services.email.api.retrofit2.EmailAttachmentsApi;
import com.syratec.services.email.api.retrofit2.EmailContentsApi;
import com.syratec.services.email.api.retrofit2.EmailsApi;
import com.syratec.services.email.api.retrofit2.OutboundEmailContentsApi;
import com.syratec.services.email.api.retrofit2.OutboundEmailsApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import retrofit2.Response;
import retrofit2.http.Streaming;

/**
 * A Spring component, so both collaborators arrive through the constructor.
 */
@Component
@EnableServiceClients(basePackages = { "com.syratec.service.clients" })
public class OutboundEmailApiClientImpl implements OutboundEmailApiClient {

  private static final Logger log = LoggerFactory.getLogger(OutboundEmailApiClientImpl.class);

  private final CloudConfigurationManager cloudConfigurationManager;
  private final GenericAttachmentDownloadApiClient downloadApiClient;

  public OutboundEmailApiClientImpl(CloudConfigurationManager cloudConfigurationManager,
                                    GenericAttachmentDownloadApiClient downloadApiClient) {
    this.cloudConfigurationManager = cloudConfigurationManager;
    this.downloadApiClient = downloadApiClient;
  }

  @Override
  public boolean completeOutboundEmail(String domainId, String outboundEmailOperationalId)
      throws IOException {
    // Long.parseLong throws NumberFormatException for a domainId that is not a decimal long, such
    // as "abc", before any request is made. The original string is still passed unchanged to the
    // API call.
    OutboundEmailsApi emailsApi = cloudConfigurationManager.getService(OutboundEmailsApi.class, Long.parseLong(domainId));
    Response<Email> response =
        emailsApi.completeOutboundEmail(domainId, outboundEmailOperationalId).execute();
    // The boolean comes straight from Utilities.checkResponse.
    return Utilities.checkResponse(response);
  }

  @Override
  public Email createOutboundEmail(CreateOutboundEmailRequest body, String domainId)
      throws IOException {
    OutboundEmailsApi emailsApi = cloudConfigurationManager.getService(OutboundEmailsApi.class, Long.parseLong(domainId));
    Response<Email> response = emailsApi.createOutboundEmail(body, domainId).execute();
    // The model is whatever Utilities.returnResponseBody extracts from the response.
    return Utilities.returnResponseBody(response);
  }

  @Override
  public boolean deleteOutboundEmail(String domainId, String outboundEmailOperationalId)
      throws IOException {
    OutboundEmailsApi emailsApi = cloudConfigurationManager.getService(OutboundEmailsApi.class, Long.parseLong(domainId));
    // A Response<Void> has no body, so checkResponse's result is the only outcome reported.
    Response<Void> response = emailsApi.deleteOutboundEmail(domainId, outboundEmailOperationalId).execute();
    return Utilities.checkResponse(response);
  }

  @Override
  public boolean createOutboundEmailContent(String body, String domainId, String emailId,
      String contentType) throws IOException {
    // Content is created through OutboundEmailContentsApi, while retrieveOutboundEmailContentUris
    // reads through the general EmailContentsApi.
    OutboundEmailContentsApi emailContentsApi = cloudConfigurationManager.getService(OutboundEmailContentsApi.class, Long.parseLong(domainId));
    Response<Void> response =
        emailContentsApi.createOutboundEmailContent(body, domainId, emailId, contentType).execute();
    return Utilities.checkResponse(response);
  }

  @Override
  @Streaming
  public File downloadOutboundEmailAttachment(String downloadUri, String fileName)
      throws IOException {
    // No domain lookup happens here; the download client takes the URI as given, and execute()
    // blocks until the response arrives.
    Response<ResponseBody> response = downloadApiClient.downloadFile(downloadUri).execute();
    ResponseBody responseBody = Utilities.returnResponseBody(response);
    // fileName is treated as a path; a relative name resolves against the process working
    // directory.
    File file = new File(fileName);
    // FileOutputStream truncates an existing file at that path. Try-with-resources closes both
    // streams even if the copy throws; in that case the exception propagates and a partly written
    // file is left behind.
    try (InputStream inputStream = responseBody.byteStream();
        FileOutputStream outputStream = new FileOutputStream(file)) {
      // The body is streamed to disk rather than loaded whole into memory.
      IOUtils.copy(inputStream, outputStream);
    }
    return file;
  }

  @Override
  public ContentUris retrieveOutboundEmailContentUris(String domainId,
      String outboundEmailOperationalId, String contentType) throws IOException {
    EmailContentsApi emailContentsApi = cloudConfigurationManager.getService(EmailContentsApi.class, Long.parseLong(domainId));
    Response<ContentUris> response =
        emailContentsApi.retrieveEmailContentUris(domainId, outboundEmailOperationalId, contentType)
            .execute();
    return Utilities.returnResponseBody(response);
  }

  @Override
  public AttachmentUris retrieveOutboundEmailAttachmentUris(String domainId,
      String outboundEmailOperationalId, String attachmentId) throws IOException {
    EmailAttachmentsApi emailAttachmentsApi = cloudConfigurationManager.getService(EmailAttachmentsApi.class, Long.parseLong(domainId));
    Response<AttachmentUris> response = emailAttachmentsApi
        .retrieveEmailAttachmentUris(domainId, outboundEmailOperationalId, attachmentId).execute();
    return Utilities.returnResponseBody(response);
  }

  @Override
  public FullEmail retrieveFullEmail(String domainId, String emailId, boolean includeMeta)
      throws IOException {
    // includeMeta is forwarded as is to EmailsApi.retrieveEmail.
    EmailsApi emailsApi = cloudConfigurationManager.getService(EmailsApi.class, Long.parseLong(domainId));
    Response<FullEmail> response = emailsApi.retrieveEmail(domainId, emailId, includeMeta).execute();
    return Utilities.returnResponseBody(response);
  }

  @Override
  public Attachment retrieveOutboundEmailAttachment(String domainId,
      String outboundEmailOperationalId, String attachmentId) throws IOException {
    // This uses the same EmailAttachmentsApi as retrieveOutboundEmailAttachmentUris but returns
    // the attachment model instead of its URIs.
    EmailAttachmentsApi emailAttachmentsApi = cloudConfigurationManager.getService(EmailAttachmentsApi.class, Long.parseLong(domainId));
    Response<Attachment> response = emailAttachmentsApi
        .retrieveEmailAttachment(domainId, outboundEmailOperationalId, attachmentId).execute();
    return Utilities.returnResponseBody(response);
  }

  @Override
  public String downloadEmailContent(String downloadUri) throws IOException {

    Response<ResponseBody> response = downloadApiClient.downloadFile(downloadUri).execute();
    // Same URI download path as downloadOutboundEmailAttachment, but the body is returned as text.
    ResponseBody responseBody = Utilities.returnResponseBody(response);

    // If returnResponseBody yields null, callers get an empty string instead of null.
    if (responseBody != null) {
      // ResponseBody.string() reads the whole body into memory and closes it, so it is meant for
      // content of modest size.
      return responseBody.string();
    } else {
      return "";
    }
  }
}
