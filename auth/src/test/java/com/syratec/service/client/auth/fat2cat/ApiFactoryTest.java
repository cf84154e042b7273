/*
 * Checks how ApiFactory reads its params. The cloud auth hostname must be present and not blank,
 * and the client type must match an HttpClientType constant exactly. The built client's paths sit
 * under cloudauthsvcs/ whether or not the hostname ends in a slash. A MockWebServer answers each
 * request so the path sent can be read back.
 */
package com.syratec.service.client.auth.fat2cat;

import com.syratec.service.client.ServiceClientRuntimeException;

import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.jupiter.api.Test;

import static com.syratec.service.client.auth.fat2cat.ApiFactory.CLOUD_AUTH_CLIENT_HTTP_CLIENT_PROP_NAME;
import static com.syratec.service.client.auth.fat2cat.ApiFactory.CLOUD_AUTH_HOSTNAME_PROP_NAME;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ApiFactoryTest {

    private final ApiFactory<FatToCatApi> factory = new ApiFactory<>();

    @Test
    void hostnameRequiredSlashAddedOnceAndClientTypeChecked() throws Exception {
        assertThrows(ServiceClientRuntimeException.class, () -> factory.create(Map.of(), FatToCatApi.class));
        // A hostname made only of whitespace counts as missing.
        assertThrows(ServiceClientRuntimeException.class,
                () -> factory.create(Map.of(CLOUD_AUTH_HOSTNAME_PROP_NAME, " "), FatToCatApi.class));
        // Lower-case okhttp is not a constant name, so the enum lookup throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> factory.create(Map.of(CLOUD_AUTH_HOSTNAME_PROP_NAME, "http://host",
                CLOUD_AUTH_CLIENT_HTTP_CLIENT_PROP_NAME, "okhttp"), FatToCatApi.class));

        try (MockWebServer server = new MockWebServer()) {
            String withSlash = server.url("/").toString();
            // The server URL with and without its trailing slash; both must give a path with a
            // single slash before cloudauthsvcs.
            for (String hostname : List.of(withSlash, withSlash.substring(0, withSlash.length() - 1))) {
                // An answer is enqueued in each round, so every request gets one.
                server.enqueue(new MockResponse().setBody("{}"));
                factory.create(Map.of(CLOUD_AUTH_HOSTNAME_PROP_NAME, hostname, CLOUD_AUTH_CLIENT_HTTP_CLIENT_PROP_NAME, "OKHTTP"),
                        FatToCatApi.class).getToken("Bearer fat").execute();
                assertEquals("/cloudauthsvcs/v1/exchangefdmtoken", server.takeRequest().getPath());
            }
        }
    }
}
