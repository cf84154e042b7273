package com.syratec.service.client;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Starts a Spring Boot context that loads the auto-configuration from spring.factories, with the
 * service at ${server} and the cloud auth service at ${auth}.
 */
public abstract class ClientContextTest {

    protected MockWebServer server = new MockWebServer();
    protected MockWebServer auth = new MockWebServer();

    @Configuration
    @EnableAutoConfiguration
    public static class App {
    }

    @BeforeEach
    void startServers() throws IOException {
        server.start();
        auth.start();
    }

    @AfterEach
    void stopServers() throws IOException {
        server.shutdown();
        auth.shutdown();
    }

    protected ConfigurableApplicationContext run(Class<?> source, String... properties) {
        return new SpringApplicationBuilder(App.class, source)
                .web(WebApplicationType.NONE)
                .properties("spring.application.name=test-service", "server=" + server.url("/"),
                        "auth=" + auth.url("/").toString().replaceAll("/$", ""))
                .properties(properties)
                .run();
    }

    /**
     * Calls the client bean of that name once and gives the request the service received.
     */
    protected RecordedRequest callEcho(ConfigurableApplicationContext context, String clientName) throws Exception {
        server.enqueue(new MockResponse().setBody("pong"));
        assertEquals("pong", context.getBean(clientName, EchoApi.class).echo().execute().body());
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    /**
     * The properties of an EchoApi client on the service, with its own settings given without the
     * apis.clients[index]. prefix.
     */
    protected static String[] client(int index, String name, String... settings) {
        String prefix = "apis.clients[" + index + "].";
        return Stream.concat(Stream.of("name=" + name, "url=${server}", "apiClass=" + EchoApi.class.getName()),
                Arrays.stream(settings)).map(prefix::concat).toArray(String[]::new);
    }

    /**
     * Joins properties given as strings and as arrays of strings.
     */
    protected static String[] concat(Object... properties) {
        return Arrays.stream(properties)
                .flatMap(property -> property instanceof String[] ? Arrays.stream((String[]) property) : Stream.of((String) property))
                .toArray(String[]::new);
    }

    protected RecordedRequest callEcho(String clientName, String... properties) throws Exception {
        try (ConfigurableApplicationContext context = run(App.class, properties)) {
            return callEcho(context, clientName);
        }
    }
}
