/*
 * Boots a Spring context holding the scanned email clients and checks them end to end against a
 * local email service stub. The stub is started once when the class loads, and only domain "7" is
 * pointed at its URL, so domain "8" stands for a domain with no service configured. One test
 * covers the inbound steps and another the outbound steps, and both reuse an inbound email built
 * by sendInbound. A third test calls the EmailsApi implementation directly, and a fourth checks
 * how failed responses map to null, false or empty text. All tests share one stub, which is
 * stopped after the last one.
 */
package com.syratec.email;

import com.syratec.service.clients.InboundEmailApiClient;
import com.syratec.service.clients.OutboundEmailApiClient;
import com.syratec.services.email.api.models.AttachmentUpload;
import com.syratec.services.email.api.models.CreateInboundEmailAttachmentRequest;
import com.syratec.services.email.api.models.CreateInboundEmailRequest;
import com.syratec.services.email.api.models.CreateOutboundEmailRequest;
import com.syratec.services.email.api.models.Email;
import com.syratec.services.email.api.models.FullEmail;
import com.syratec.services.email.api.retrofit2.EmailsApi;
import com.syratec.stubs.EmailServiceStub;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SpringBootTest(classes = EmailClientsTest.App.class,
        properties = {"spring.application.name=email-test", "apis.defaultConfig.logLevel=BODY"})
class EmailClientsTest {

    private static final String DOMAIN = "7";
    private static final byte[] BYTES = "attachment bytes".getBytes(StandardCharsets.UTF_8);
    // Set in a static initializer so the stub is running and has a URL before the context is built
    // and the dynamic property is resolved.
    private static final EmailServiceStub EMAIL_SERVICE = newEmailService();

    @Configuration
    @EnableAutoConfiguration
    @ComponentScan({"com.syratec.service.clients", "com.syratec.services.email.api.impl"})
    static class App {
    }

    @Autowired
    private InboundEmailApiClient inbound;

    @Autowired
    private OutboundEmailApiClient outbound;

    @Autowired
    private EmailsApi emailsApi;

    // Static field initializers cannot throw checked exceptions, so a failed start is rethrown
    // unchecked and fails the class's setup.
    private static EmailServiceStub newEmailService() {
        try {
            return new EmailServiceStub(0).start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void emailService(DynamicPropertyRegistry registry) {
        // The method reference is a supplier, so the stub's URL is read when the property is
        // resolved. Only the key built with DOMAIN is registered.
        registry.add("cloud.domains." + DOMAIN + ".email-service-url", EMAIL_SERVICE::getUrl);
    }

    @AfterAll
    static void stopEmailService() {
        // Must be static because JUnit runs @AfterAll before any instance exists under the default
        // per-method lifecycle.
        EMAIL_SERVICE.stop();
    }

    /**
     * An inbound email with text content and one uploaded attachment; gives the attachment's id.
     */
    private String[] sendInbound() throws IOException {
        Email email = inbound.createInboundEmail(new CreateInboundEmailRequest("hello"), DOMAIN);
        assertEquals("hello", email.getSubject());
        assertTrue(inbound.createInboundEmailContent("text body", DOMAIN, email.getId(), "TEXT"));
        // The attachment record must be created first: its reply carries the upload URI that the
        // bytes are then sent to.
        AttachmentUpload upload = inbound.createInboundEmailAttachment(
                new CreateInboundEmailAttachmentRequest("a.txt"), DOMAIN, email.getId());
        inbound.uploadInboudEmailAttachment(upload.getUploadUri(), new ByteArrayInputStream(BYTES));
        // Index 0 holds the email id and index 1 holds the attachment id.
        return new String[] {email.getId(), upload.getAttachmentId()};
    }

    @Test
    void inboundFlowAndDomainWithoutConfiguration() throws IOException {
        String[] sent = sendInbound();
        assertTrue(inbound.publishInboudEmail(DOMAIN, sent[0]));
        assertTrue(inbound.completeInboudEmail(DOMAIN, sent[0]));
        assertTrue(inbound.addEmailToInteraction(DOMAIN, sent[0], "interaction-1"));
        // The inbound attachment is read back through the outbound client. "attachment bytes" is
        // 16 ASCII characters, so the size must be 16.
        assertEquals(BYTES.length, outbound.retrieveOutboundEmailAttachment(DOMAIN, sent[0], sent[1]).getSize());
        inbound.deleteInboundEmail(DOMAIN, sent[0]);
        assertNull(outbound.retrieveFullEmail(DOMAIN, sent[0], false));

        // Domain "8" has no service URL, so creating gives null and the other calls give false.
        // The id from domain "7" is reused only as an argument.
        assertNull(inbound.createInboundEmail(new CreateInboundEmailRequest("lost"), "8"));
        assertFalse(inbound.createInboundEmailContent("text", "8", sent[0], "TEXT"));
        assertFalse(inbound.addEmailToInteraction("8", sent[0], "interaction-1"));
    }

    @Test
    void outboundFlow(@TempDir Path dir) throws IOException {
        Email email = outbound.createOutboundEmail(new CreateOutboundEmailRequest("reply"), DOMAIN);
        assertTrue(outbound.createOutboundEmailContent("reply body", DOMAIN, email.getId(), "HTML"));
        // The content is read back through the download URI that the service hands out, not
        // through a path built here.
        String contentUri = outbound.retrieveOutboundEmailContentUris(DOMAIN, email.getId(), "HTML").getDownloadUri();
        assertEquals("reply body", outbound.downloadEmailContent(contentUri));

        String[] sent = sendInbound();
        assertEquals("a.txt", outbound.retrieveOutboundEmailAttachment(DOMAIN, sent[0], sent[1]).getFileName());
        String attachmentUri = outbound.retrieveOutboundEmailAttachmentUris(DOMAIN, sent[0], sent[1]).getDownloadUri();
        // The file is written under JUnit's temporary directory, which JUnit removes after the
        // test.
        File file = outbound.downloadOutboundEmailAttachment(attachmentUri, dir.resolve("a.txt").toString());
        assertArrayEquals(BYTES, Files.readAllBytes(file.toPath()));
        FullEmail full = outbound.retrieveFullEmail(DOMAIN, sent[0], true);
        assertEquals(sent[1], full.getAttachments().get(0).getAttachmentId());

        assertEquals("reply", outbound.retrieveFullEmail(DOMAIN, email.getId(), true).getSubject());
        assertTrue(outbound.completeOutboundEmail(DOMAIN, email.getId()));
        assertTrue(outbound.deleteOutboundEmail(DOMAIN, email.getId()));
        // The email is already gone, so a second delete reports false.
        assertFalse(outbound.deleteOutboundEmail(DOMAIN, email.getId()));
    }

    @Test
    void emailsApiImplAddsToInteractionWithoutRequest() throws IOException {
        // The call succeeds even for an id the stub never created.
        assertTrue(emailsApi.addEmailToInteraction(DOMAIN, "no-such-email", "interaction-1").execute().isSuccessful());
    }

    @Test
    void failedResponsesGiveNullFalseAndEmptyText() throws IOException {
        assertNull(outbound.retrieveOutboundEmailContentUris(DOMAIN, "no-such-email", "TEXT"));
        assertFalse(outbound.completeOutboundEmail(DOMAIN, "no-such-email"));
        // Downloading content that does not exist gives an empty string, not null.
        assertEquals("", outbound.downloadEmailContent(EMAIL_SERVICE.getUrl() + "files/no-such-email/contents/TEXT"));
    }
}
