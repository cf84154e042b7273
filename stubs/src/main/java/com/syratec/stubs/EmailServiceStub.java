package com.syratec.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

/**
 * Stand-in for the email service, which can't be had here. It keeps emails, their contents and
 * their attachments' bytes in memory, serves the paths of the email service's retrofit2
 * interfaces under /v1/domains/{domainId}/, and hands out upload and download URIs on itself
 * under /files/. Emails of both directions share one id space; an unknown email or path gets 404.
 */
@Slf4j
public class EmailServiceStub {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final Pattern EMAILS = Pattern.compile("/v1/domains/[^/]+/(inbound|outbound|)emails(?:/([^/]+)(?:/(.+))?)?");
    private static final Pattern FILES = Pattern.compile("/files/([^/]+)/(.+)");

    private final HttpServer server;
    private final AtomicLong ids = new AtomicLong();
    private final Map<String, StoredEmail> emails = new HashMap<>();

    /**
     * Listens on the loopback address; port 0 takes a free one. Requests are served one at a time
     * on the server's own thread.
     */
    public EmailServiceStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public EmailServiceStub start() {
        server.start();
        log.info("Email service stand-in listens at {}", getUrl());
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    private static class StoredEmail {
        final Map<String, Object> fields = new LinkedHashMap<>();
        final Map<String, String> contents = new HashMap<>();
        final Map<String, Map<String, Object>> attachments = new LinkedHashMap<>();
        final Map<String, byte[]> attachmentBytes = new HashMap<>();
        final List<String> interactions = new ArrayList<>();
    }

    @AllArgsConstructor
    private static class Reply {
        final int status;
        final String contentType;
        final byte[] body;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Reply reply = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestBody().readAllBytes());
            log.debug("{} {} -> {}", exchange.getRequestMethod(), exchange.getRequestURI(), reply.status);
            if (reply.body.length == 0) {
                exchange.sendResponseHeaders(reply.status, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", reply.contentType);
                exchange.sendResponseHeaders(reply.status, reply.body.length);
                exchange.getResponseBody().write(reply.body);
            }
        } finally {
            exchange.close();
        }
    }

    private Reply route(String method, String path, byte[] body) throws IOException {
        Matcher files = FILES.matcher(path);
        if (files.matches()) {
            return file(method, emails.get(files.group(1)), files.group(2), body);
        }
        Matcher matcher = EMAILS.matcher(path);
        if (!matcher.matches()) {
            return status(404);
        }
        String direction = matcher.group(1);
        if (matcher.group(2) == null) {
            return "POST".equals(method) && !direction.isEmpty() ? create(direction, MAPPER.readTree(body)) : status(404);
        }
        String id = matcher.group(2);
        StoredEmail email = emails.get(id);
        if (email == null || !(direction.isEmpty() || direction.equals(email.fields.get("direction")))) {
            return status(404);
        }
        // The request is named by its method and the fixed segments after the email id.
        String[] rest = matcher.group(3) == null ? new String[0] : matcher.group(3).split("/");
        String request = method + (rest.length > 0 ? " " + rest[0] : "") + (rest.length > 2 ? " " + rest[2] : "");
        switch (request) {
            case "GET":
                Map<String, Object> full = new LinkedHashMap<>(email.fields);
                full.put("attachments", new ArrayList<>(email.attachments.values()));
                full.put("interactions", email.interactions);
                return json(200, full);
            case "DELETE":
                emails.remove(id);
                return status(204);
            case "POST publish":
            case "POST complete":
                email.fields.put("status", "POST publish".equals(request) ? "PUBLISHED" : "COMPLETED");
                return json(200, email.fields);
            case "PUT contents":
                email.contents.put(rest[1], new String(body, StandardCharsets.UTF_8));
                return status(204);
            case "GET contents uris":
                return email.contents.containsKey(rest[1])
                        ? json(200, Map.of("downloadUri", getUrl() + "files/" + id + "/contents/" + rest[1])) : status(404);
            case "PUT interactions":
                email.interactions.add(rest[1]);
                return status(204);
            case "POST attachments":
                String attachmentId = id + "-" + ids.incrementAndGet();
                Map<String, Object> attachment = new LinkedHashMap<>();
                attachment.put("attachmentId", attachmentId);
                attachment.put("fileName", MAPPER.readTree(body).path("fileName").asText(null));
                attachment.put("size", 0);
                email.attachments.put(attachmentId, attachment);
                return json(201, Map.of("attachmentId", attachmentId, "uploadUri", getUrl() + "files/" + id + "/" + attachmentId));
            case "GET attachments":
                return email.attachments.containsKey(rest[1]) ? json(200, email.attachments.get(rest[1])) : status(404);
            case "GET attachments uris":
                return email.attachments.containsKey(rest[1])
                        ? json(200, Map.of("downloadUri", getUrl() + "files/" + id + "/" + rest[1])) : status(404);
            default:
                return status(404);
        }
    }

    private Reply create(String direction, JsonNode request) throws IOException {
        StoredEmail email = new StoredEmail();
        String id = String.valueOf(ids.incrementAndGet());
        email.fields.put("id", id);
        email.fields.put("subject", request.path("subject").asText(null));
        email.fields.put("direction", direction);
        email.fields.put("status", "CREATED");
        emails.put(id, email);
        return json(201, email.fields);
    }

    /**
     * Upload (PUT) and download (GET) of attachment bytes at files/{emailId}/{attachmentId}, and
     * download of a content at files/{emailId}/contents/{contentType}.
     */
    private Reply file(String method, StoredEmail email, String file, byte[] body) {
        if (email == null) {
            return status(404);
        }
        if (file.startsWith("contents/") && "GET".equals(method)) {
            String content = email.contents.get(file.substring("contents/".length()));
            return content == null ? status(404) : new Reply(200, "text/plain; charset=utf-8", content.getBytes(StandardCharsets.UTF_8));
        }
        Map<String, Object> attachment = email.attachments.get(file);
        if (attachment == null) {
            return status(404);
        }
        if ("PUT".equals(method)) {
            email.attachmentBytes.put(file, body);
            attachment.put("size", body.length);
            return status(200);
        }
        byte[] bytes = email.attachmentBytes.get(file);
        return "GET".equals(method) && bytes != null ? new Reply(200, "application/octet-stream", bytes) : status(404);
    }

    private static Reply json(int status, Object value) throws IOException {
        return new Reply(status, "application/json", MAPPER.writeValueAsBytes(value));
    }

    private static Reply status(int status) {
        return new Reply(status, null, new byte[0]);
    }
}
