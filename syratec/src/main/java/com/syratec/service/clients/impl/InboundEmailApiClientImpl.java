/*
 * Sends inbound email operations to the email service of the domain they belong to, using Retrofit
 * calls executed synchronously on the calling thread. Each domain-scoped method parses the string
 * domain id to a long and asks CloudConfigurationManager whether that domain has a configuration.
 * Only then does it take a typed service client for that domain from the manager. Calls that yield
 * a model pass the response to Utilities.returnResponseBody, while the others return or drop the
 * result of Utilities.checkResponse. Attachment bytes go through the injected generic upload
 * client to a URI the caller supplies, with no domain involved.
 */
package com.syratec.service.clients.impl;

import com.syratec.email.util.StreamingRequestBody;
import com.syratec.email.util.Utilities;
import com.syratec.foundation.discovery.CloudConfigurationManager;
import com.syratec.service.client.annotation.EnableServiceClients;
import com.syratec.service.clients.GenericAttachmentUploadApiClient;
import com.syratec.service.clients.InboundEmailApiClient;
import com.syratec.services.email.api.models.AttachmentUpload;
import com.syratec.services.email.api.models.CreateInboundEmailAttachmentRequest;
import com.syratec.services.email.api.models.CreateInboundEmailRequest;
import com.syratec.services.email.api.models.Email;
import com.syratec.services.email.api.retrofit2.EmailsApi;
import com.syratec.services.email.api.retrofit2.InboundEmailAttachmentsApi;
import com.syratec.services.email.api.retrofit2.InboundEmailContentsApi;
import com.syratec.services.email.api.retrofit2.InboundEmailsApi;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import retrofit2.Response;

/**
 * Every domain-scoped call first checks that the domain has a cloud configuration. Without one it
 * logs a warning and returns null, false or nothing instead of calling the service, so callers
 * must treat those results as not processed.
 */
@Component
@EnableServiceClients(basePackages = { "com.syratec.service.clients" })
public class InboundEmailApiClientImpl implements InboundEmailApiClient {

    // Used only by uploadInboudEmailAttachment; every other call gets its service client from the
    // configuration manager.
    private final GenericAttachmentUploadApiClient genericFileUploadApi;
    // Supplies both the per-domain configuration check and the per-domain Retrofit services; each
    // domain-scoped method tests it for null before use.
    private final CloudConfigurationManager cloudConfigurationManager;
    // The {} placeholder is filled with the domain id when logged.
    private final String WARNING_MSG = "Cloud configuration is not defined for this domain {}." +
            "Can not process email interaction.";

    private static final Logger LOGGER = LoggerFactory.getLogger(InboundEmailApiClientImpl.class);

    // Spring supplies both dependencies through this constructor, since the class is a @Component.
    public InboundEmailApiClientImpl(GenericAttachmentUploadApiClient genericFileUploadApi,
                                     CloudConfigurationManager cloudConfigurationManager) {

        this.genericFileUploadApi = genericFileUploadApi;
        this.cloudConfigurationManager = cloudConfigurationManager;
    }

    @Override
    public Email createInboundEmail(CreateInboundEmailRequest body, String domainId) throws IOException {
        // domainId must be a decimal long. Long.parseLong throws NumberFormatException for null or
        // non-numeric values before any request is made.
        if (cloudConfigurationManager != null
                && cloudConfigurationManager.getConfigurationForDomain(Long.parseLong(domainId)) != null) {
            // Looked up only after the configuration check, so getService is not asked for a
            // domain without configuration.
            InboundEmailsApi emailsApi = cloudConfigurationManager.getService(InboundEmailsApi.class, Long.parseLong(domainId));
            // execute() blocks until the service answers; transport failures surface as the
            // declared IOException rather than being caught here.
            Response<Email> response = emailsApi.createInboundEmail(body, domainId).execute();
            // Body extraction is delegated to Utilities, so this method returns whatever
            // returnResponseBody yields for the completed call.
            return Utilities.returnResponseBody(response);
        } else {
            LOGGER.warn(WARNING_MSG, domainId);
            // Null here means no request was sent for this domain.
            return null;
        }
    }

    @Override
    public void deleteInboundEmail(String domainId, String inboundEmailId) throws IOException {
        // Same gate as createInboundEmail: a missing configuration skips the delete, and the
        // caller only gets a logged warning, not an error.
        if (cloudConfigurationManager != null
                && cloudConfigurationManager.getConfigurationForDomain(Long.parseLong(domainId)) != null) {
            InboundEmailsApi emailsApi = cloudConfigurationManager.getService(InboundEmailsApi.class, Long.parseLong(domainId));
            Response<Void> response = emailsApi.deleteInboundEmail(domainId, inboundEmailId).execute();
            // The boolean from checkResponse is discarded, so this void method gives the caller no
            // success signal beyond any exception.
            Utilities.checkResponse(response);
        } else {
            LOGGER.warn(WARNING_MSG, domainId);
        }
    }

    @Override
    public boolean createInboundEmailContent(String content, String domainId, String emailId, String contentType) throws IOException {
        if (cloudConfigurationManager != null
                && cloudConfigurationManager.getConfigurationForDomain(Long.parseLong(domainId)) != null) {
            InboundEmailContentsApi emailContentsApi = cloudConfigurationManager.getService(InboundEmailContentsApi.class,
                    Long.parseLong(domainId));
            // content is passed as a String along with its contentType, so the whole body is held
            // in memory rather than streamed.
            Response<Void> response = emailContentsApi.createInboundEmailContent(content, domainId, emailId, contentType).execute();
            // Returns the outcome reported by checkResponse; false from the else branch instead
            // means nothing was sent.
            return Utilities.checkResponse(response);
        } else {
            LOGGER.warn(WARNING_MSG, domainId);
            return false;
        }
    }

    @Override
    public AttachmentUpload createInboundEmailAttachment(CreateInboundEmailAttachmentRequest body, String domainId,
                                                         String emailId) throws IOException {
        if (cloudConfigurationManager != null
                && cloudConfigurationManager.getConfigurationForDomain(Long.parseLong(domainId)) != null) {
            InboundEmailAttachmentsApi emailAttachmentsApi = cloudConfigurationManager.getService(InboundEmailAttachmentsApi.class,
                    Long.parseLong(domainId));
            // execute() runs on the caller's thread, so a slow attachment service holds up the
            // caller until it answers.
            Response<AttachmentUpload> response = emailAttachmentsApi.createInboundEmailAttachment(body, domainId, emailId).execute();
            return Utilities.returnResponseBody(response);
        } else {
            LOGGER.warn(WARNING_MSG, domainId);
            // A null AttachmentUpload therefore does not by itself mean the service rejected the
            // request; it can also mean the domain is unconfigured.
            return null;
        }
    }

    // Unlike the other methods, no domain check applies here. The contents are sent to uploadUri
    // as given, wrapped in StreamingRequestBody.
    @Override
    public void uploadInboudEmailAttachment(String uploadUri, InputStream attachmentContents) throws IOException {
        // Executes synchronously, and any IOException raised while sending the contents propagates
        // to the caller.
        Response<Void> uploadResponse = genericFileUploadApi
                .uploadFile(uploadUri, new StreamingRequestBody(attachmentContents))
                .execute();
        // The checkResponse result is ignored here, as in deleteInboundEmail.
        Utilities.checkResponse(uploadResponse);
    }

    @Override
    public boolean publishInboudEmail(String domainId, String inboundEmailId) throws IOException {
        // Both checks short-circuit: a null manager skips parsing, so domainId is validated only
        // when a manager exists.
        if (cloudConfigurationManager != null
                && cloudConfigurationManager.getConfigurationForDomain(Long.parseLong(domainId)) != null) {
            InboundEmailsApi emailsApi = cloudConfigurationManager.getService(InboundEmailsApi.class, Long.parseLong(domainId));
            Response<Email> response = emailsApi.publishInboundEmail(domainId, inboundEmailId).execute();
            // The service answers with the updated Email, but only success or failure is passed
            // on.
            return Utilities.checkResponse(response);
        } else {
            LOGGER.warn(WARNING_MSG, domainId);
            return false;
        }
    }

    @Override
    public boolean completeInboudEmail(String domainId, String inboundEmailId) throws IOException {
        if (cloudConfigurationManager != null
                && cloudConfigurationManager.getConfigurationForDomain(Long.parseLong(domainId)) != null) {
            InboundEmailsApi emailsApi = cloudConfigurationManager.getService(InboundEmailsApi.class, Long.parseLong(domainId));
            // Same request shape as publishInboudEmail, sent to the complete endpoint; the
            // returned Email is likewise reduced to a boolean.
            Response<Email> response = emailsApi.completeInboundEmail(domainId, inboundEmailId).execute();
            return Utilities.checkResponse(response);
        } else {
            LOGGER.warn(WARNING_MSG, domainId);
            // This false cannot be told apart from a false checkResponse result unless the warning
            // log is checked.
            return false;
        }
    }

    // Uses the shared EmailsApi rather than an inbound-specific one.
    @Override
    public boolean addEmailToInteraction(String domainId, String inboundEmailOperationalId, String interactionId) throws IOException {
        if (cloudConfigurationManager != null
                && cloudConfigurationManager.getConfigurationForDomain(Long.parseLong(domainId)) != null) {
            EmailsApi emailsApi = cloudConfigurationManager.getService(EmailsApi.class, Long.parseLong(domainId));
            // inboundEmailOperationalId is passed through unchanged alongside domainId and
            // interactionId; no conversion or validation happens here.
            Response<Void> response = emailsApi.addEmailToInteraction(domainId, inboundEmailOperationalId, interactionId).execute();
            return Utilities.checkResponse(response);
        } else {
            LOGGER.warn(WARNING_MSG, domainId);
            return false;
        }
    }
}
