/*
 * Checks that @EnableServiceClients makes client beans from annotated interfaces. ByClients names
 * AnnotatedEchoApi and imports ByPackage, which scans the package, so PlainEchoApi also becomes a
 * bean. A YAML client with the annotation's name replaces its authz, while the annotation's url
 * stays.
 */
package com.syratec.service.client;

import com.syratec.service.client.annotated.AnnotatedEchoApi;
import com.syratec.service.client.annotated.PlainEchoApi;
import com.syratec.service.client.annotation.EnableServiceClients;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

import static org.junit.jupiter.api.Assertions.assertEquals;

class AnnotationClientsTest extends ClientContextTest {

    @Configuration
    @EnableServiceClients(clients = AnnotatedEchoApi.class)
    @Import(ByPackage.class)
    static class ByClients {
    }

    @Configuration
    @EnableServiceClients("com.syratec.service.client.annotated")
    static class ByPackage {
    }

    @Test
    void annotatedInterfacesAreBeansAndYamlOverrides() throws Exception {
        try (ConfigurableApplicationContext context = run(ByClients.class,
                "echo.name=annotatedEcho", "echo.host=localhost:" + server.getPort(),
                "apis.authConfigs.annotationAuth.type=staticToken",
                "apis.authConfigs.annotationAuth.params.token=from-annotation",
                "apis.clients[0].name=annotatedEcho", "apis.clients[0].authz.type=staticToken",
                "apis.clients[0].authz.params.token=from-yaml")) {
            // Responses are served in order, so the first call gets "a" and the second "p", and
            // the requests are taken back in that order.
            server.enqueue(new MockResponse().setBody("a"));
            server.enqueue(new MockResponse().setBody("p"));
            assertEquals("a", context.getBean("annotatedEcho", AnnotatedEchoApi.class).echo().execute().body());
            assertEquals("p", context.getBean("plainEcho", PlainEchoApi.class).echo().execute().body());

            RecordedRequest annotated = server.takeRequest();
            assertEquals("/annotated", annotated.getPath());
            assertEquals("Bearer from-yaml", annotated.getHeader("Authorization"));
            assertEquals("/plain", server.takeRequest().getPath());
        }
    }
}
