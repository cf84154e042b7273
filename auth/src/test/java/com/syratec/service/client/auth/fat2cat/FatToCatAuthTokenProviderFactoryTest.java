/*
 * Runs FatToCatAuthTokenProviderFactory against a MockWebServer, with a plain FAT provider and a
 * domain FAT supplier registered under the same name. It checks the exchange path chosen by the
 * domain-based flag and that empty or failed exchanges surface as ServiceClientRuntimeException.
 * It also checks that a non-numeric cache size fails in create. params is a mutable HashMap so
 * later steps can change the flags.
 */
package com.syratec.service.client.auth.fat2cat;

import com.syratec.service.client.ServiceClientRuntimeException;
import com.syratec.service.client.auth.DomainFat;
import com.syratec.service.client.auth.FatProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class FatToCatAuthTokenProviderFactoryTest {

    /**
     * A 3600 s lifetime keeps the CAT valid when the test reads it.
     */
    private static final String TOKEN = "{\"access_token\":\"cat\",\"expires_in\":3600}";

    @Test
    void domainSwitchCacheSizeAndFailedExchanges() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            FatToCatAuthTokenProviderFactory factory = new FatToCatAuthTokenProviderFactory(
                    Map.<String, FatProvider>of("fat", () -> "fat-1"),
                    Map.<String, Supplier<DomainFat>>of("fat", () -> new DomainFat("fat-d", "org-9")));
            Map<String, String> params = new HashMap<>(Map.of(
                    ApiFactory.CLOUD_AUTH_HOSTNAME_PROP_NAME, server.url("/").toString(),
                    FatToCatAuthTokenProviderFactory.FAT_PROVIDER_PROP_NAME, "fat",
                    FatToCatAuthTokenProviderFactory.IS_DOMAIN_BASED_PROP_NAME, "TRUE"));

            server.enqueue(new MockResponse().setBody(TOKEN));
            // With the flag TRUE the domain supplier is used, and its orgId org-9 goes into the
            // path.
            assertEquals("cat", factory.create(params).getToken());
            assertEquals("/cloudauthsvcs/v1/domains/org-9/exchangefdmtoken", server.takeRequest().getPath());

            // yes is not read as true, so the plain exchange path is used.
            params.put(FatToCatAuthTokenProviderFactory.IS_DOMAIN_BASED_PROP_NAME, "yes");
            server.enqueue(new MockResponse().setBody(TOKEN));
            assertEquals("cat", factory.create(params).getToken());
            assertEquals("/cloudauthsvcs/v1/exchangefdmtoken", server.takeRequest().getPath());

            // A bodiless 204 and a 500 each fail one exchange, one for each of the two loop
            // rounds, in that order.
            server.enqueue(new MockResponse().setResponseCode(204));
            server.enqueue(new MockResponse().setResponseCode(500).setBody("boom"));
            for (int i = 0; i < 2; i++) {
                ServiceClientRuntimeException failure = assertThrows(ServiceClientRuntimeException.class,
                        factory.create(params)::getToken);
                // The thrown exception wraps a cause that carries the exchange error message.
                assertEquals("Unable to get FAT based CAT token", failure.getCause().getMessage());
            }

            params.put(FatToCatAuthTokenProviderFactory.MAX_CACHED_CAT_NUMBER_PROP_NAME, "many");
            // The cache size is parsed while create runs, so a bad value fails before any token is
            // asked for.
            assertThrows(NumberFormatException.class, () -> factory.create(params));
        }
    }
}
