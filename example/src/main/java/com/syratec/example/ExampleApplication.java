/*
 * Runs one inbound email through its lifecycle and reads it back from the outbound side. The
 * clients are found by scanning com.syratec.service.clients. EmailServiceStub is a bean with stop
 * as its destroy method, so the HTTP server lives exactly as long as the context. The runner uses
 * one email id throughout: it creates the email, stores a content, creates an attachment and
 * uploads its bytes, and publishes the email. It then looks up the download URIs and fetches both.
 */
package com.syratec.example;

import com.syratec.service.clients.InboundEmailApiClient;
import com.syratec.service.clients.OutboundEmailApiClient;
import com.syratec.services.clients.model.ContentType;
import com.syratec.services.email.api.models.AttachmentUpload;
import com.syratec.services.email.api.models.CreateInboundEmailAttachmentRequest;
import com.syratec.services.email.api.models.CreateInboundEmailRequest;
import com.syratec.services.email.api.models.Email;
import com.syratec.stubs.EmailServiceStub;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * Serves the email service stand-in on the port of email-service.port, which the domain of
 * example.domain points at, sends one inbound email with text content and an attachment, reads
 * them back through the outbound client, prints what came back and exits.
 */
@SpringBootApplication(scanBasePackages = {"com.syratec.example", "com.syratec.service.clients"})
public class ExampleApplication {

    public static void main(String[] args) {
        // run returns only after every CommandLineRunner has finished. Closing the context then
        // destroys the beans, which calls stop on the stub.
        SpringApplication.run(ExampleApplication.class, args).close();
    }

    @Bean(destroyMethod = "stop")
    public EmailServiceStub emailService(@Value("${email-service.port}") int port) throws IOException {
        // start returns the same stub, so the bean is already listening when the clients first
        // call it.
        return new EmailServiceStub(port).start();
    }

    @Bean
    public CommandLineRunner sendAndReadBack(EmailServiceStub emailService, InboundEmailApiClient inbound,
                                             OutboundEmailApiClient outbound, @Value("${example.domain}") String domain) {
        return args -> {
            Email email = inbound.createInboundEmail(new CreateInboundEmailRequest("Hello"), domain);
            // The enum constant's name, "TEXT", keys the content both when it is stored and when
            // its URIs are looked up.
            String type = ContentType.TEXT.name();
            inbound.createInboundEmailContent("Hello from the example", domain, email.getId(), type);
            // Creating the attachment sends only its file name. The bytes go in a separate upload
            // to the returned URI.
            AttachmentUpload upload = inbound.createInboundEmailAttachment(
                    new CreateInboundEmailAttachmentRequest("hello.txt"), domain, email.getId());
            // "attached text" is 13 bytes in UTF-8, the size the test expects to read back.
            inbound.uploadInboudEmailAttachment(upload.getUploadUri(),
                    new ByteArrayInputStream("attached text".getBytes(StandardCharsets.UTF_8)));
            inbound.publishInboudEmail(domain, email.getId());

            // Reading takes two requests: the first gives the download URI, the second fetches the
            // text from it.
            String text = outbound.downloadEmailContent(
                    outbound.retrieveOutboundEmailContentUris(domain, email.getId(), type).getDownloadUri());
            // The attachment is written to a fresh temporary file, and its length gives the byte
            // count printed below.
            File attachment = outbound.downloadOutboundEmailAttachment(outbound.retrieveOutboundEmailAttachmentUris(
                    domain, email.getId(), upload.getAttachmentId()).getDownloadUri(),
                    File.createTempFile("attachment", ".txt").getPath());
            System.out.printf("Email %s: text \"%s\", attachment of %d bytes%n", email.getId(), text, attachment.length());
            // The temporary file is removed once its length has been read.
            Files.delete(attachment.toPath());
        };
    }
}
