/*
 * Runs EchoApi clients against the mock service with each authz type and checks the Authorization
 * header sent and the requests made to the mock auth server. AppProviders supplies the client id,
 * client secret and FAT providers, which authz params name by bean name. Tokens fetched from the
 * auth server are checked for caching, refetch after expiry and rejection. Types that read a token
 * from context are checked to read it on each call, not once.
 */
package com.syratec.service.client;

import com.syratec.service.client.auth.ClientIdProvider;
import com.syratec.service.client.auth.ClientSecretProvider;
import com.syratec.service.client.auth.DomainFat;
import com.syratec.service.client.auth.FatProvider;
import com.syratec.service.client.auth.exceptions.AuthServiceRejectException;
import com.syratec.service.client.auth.fat2cat.FatHolder;
import com.syratec.service.commons.context.ExecutionContextHolder;

import java.util.function.Supplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TokenClientsTest extends ClientContextTest {

    /**
     * Both params name beans from AppProviders; client() adds the apis.clients[index]. prefix when
     * they are passed as settings.
     */
    private static final String CREDENTIALS = "authz.params.clientIdProviderBeanName=clientId";
    private static final String SECRET = "authz.params.clientSecretProviderBeanName=clientSecret";

    @Configuration
    static class AppProviders {
        @Bean
        ClientIdProvider clientId() {
            return () -> "id-1";
        }

        @Bean
        ClientSecretProvider clientSecret() {
            return () -> "secret-1";
        }

        @Bean
        FatProvider holderFat() {
            // The method reference reads FatHolder each time the provider is called, so a value
            // set by the test after startup is seen.
            return FatHolder::get;
        }

        @Bean
        Supplier<DomainFat> domainFat() {
            // Its org-1 value shows up in the domain exchange path asserted below, and fat-d as
            // the bearer.
            return () -> new DomainFat("fat-d", "org-1");
        }
    }

    /**
     * Builds a token response body from the auth server; with expiresIn 1 the token expires within
     * the sleeps used below.
     */
    private static MockResponse cat(String token, long expiresIn) {
        return new MockResponse().setBody("{\"access_token\":\"" + token + "\",\"expires_in\":" + expiresIn + ",\"token_type\":\"bearer\"}");
    }

    @Test
    void serviceCatIsFetchedRefreshedAndRejectionRethrown() throws Exception {
        // Queued in order: cat-1, then cat-2 for the fetch after cat-1 expires, then a 401 for the
        // fetch after that.
        auth.enqueue(cat("cat-1", 1));
        auth.enqueue(cat("cat-2", 1));
        auth.enqueue(new MockResponse().setResponseCode(401));
        try (ConfigurableApplicationContext context = run(AppProviders.class, client(0, "echoClient",
                "authz.type=ser2cloudSer", "authz.params.cloudAuthHostname=${auth}", CREDENTIALS, SECRET))) {
            // No token is fetched while the context starts; the first fetch happens on the first
            // call.
            assertEquals(0, auth.getRequestCount());
            assertEquals("Bearer cat-1", callEcho(context, "echoClient").getHeader("Authorization"));
            RecordedRequest tokenRequest = auth.takeRequest();
            assertEquals("/cloudauthsvcs/v1/token", tokenRequest.getPath());
            // The credentials come from the id and secret beans, and service_name is the
            // spring.application.name that ClientContextTest sets.
            assertEquals("grant_type=client_credentials&client_id=id-1&client_secret=secret-1&service_name=test-service",
                    tokenRequest.getBody().readUtf8());

            // 1100 ms outlasts cat-1's 1-second lifetime, so the next call fetches cat-2.
            Thread.sleep(1100);
            assertEquals("Bearer cat-2", callEcho(context, "echoClient").getHeader("Authorization"));
            // Once cat-2 expires, the next fetch gets the queued 401, which execute surfaces as
            // AuthServiceRejectException, making three auth requests in all.
            Thread.sleep(1500);
            EchoApi api = context.getBean("echoClient", EchoApi.class);
            assertThrows(AuthServiceRejectException.class, () -> api.echo().execute());
            assertEquals(3, auth.getRequestCount());
        }
    }

    @Test
    void provisioningAsksForProvisioningToken() throws Exception {
        auth.enqueue(cat("cat-p", 3600));
        try (ConfigurableApplicationContext context = run(AppProviders.class, client(0, "echoClient",
                "authz.type=provisioning", "authz.params.cloudAuthHostname=${auth}", CREDENTIALS, SECRET))) {
            assertEquals("Bearer cat-p", callEcho(context, "echoClient").getHeader("Authorization"));
        }
        // Checked after the context closes, from the request recorded during the call; the
        // provisioning type adds token_type=provisioning to the form body.
        assertTrue(auth.takeRequest().getBody().readUtf8().endsWith("&token_type=provisioning"));
    }

    @Test
    void fatIsExchangedForCachedCat() throws Exception {
        auth.enqueue(cat("cat-f", 3600));
        auth.enqueue(cat("cat-d", 3600));
        // Set before startup and cleared in finally, since the holder outlives this test.
        FatHolder.set("fat-1");
        try (ConfigurableApplicationContext context = run(AppProviders.class, concat(
                client(0, "fatClient", "authz.type=fat2cat", "authz.params.cloudAuthHostname=${auth}",
                        "authz.params.fatProvider=holderFat"),
                client(1, "domainClient", "authz.type=fat2cat", "authz.params.cloudAuthHostname=${auth}",
                        "authz.params.fatProvider=domainFat", "authz.params.domainBased=true")))) {
            // The repeated call reuses cat-f, so fatClient causes a single exchange, which sends
            // the held FAT as bearer.
            assertEquals("Bearer cat-f", callEcho(context, "fatClient").getHeader("Authorization"));
            assertEquals("Bearer cat-f", callEcho(context, "fatClient").getHeader("Authorization"));
            RecordedRequest exchange = auth.takeRequest();
            assertEquals("/cloudauthsvcs/v1/exchangefdmtoken", exchange.getPath());
            assertEquals("Bearer fat-1", exchange.getHeader("Authorization"));

            // domainClient sends fat-d from its DomainFat and puts org-1 into the exchange path.
            assertEquals("Bearer cat-d", callEcho(context, "domainClient").getHeader("Authorization"));
            exchange = auth.takeRequest();
            assertEquals("/cloudauthsvcs/v1/domains/org-1/exchangefdmtoken", exchange.getPath());
            assertEquals("Bearer fat-d", exchange.getHeader("Authorization"));
            // Two auth requests in all: one per client, none for the repeated call.
            assertEquals(2, auth.getRequestCount());
        } finally {
            FatHolder.set(null);
        }
    }

    @Test
    void contextTokensAreReadOnEachCall() throws Exception {
        // No auth responses are queued: these types take their token from FatHolder or
        // ExecutionContextHolder at call time.
        try (ConfigurableApplicationContext context = run(App.class, concat(
                client(0, "holderClient", "authz.type=fatHolder"),
                client(1, "fatClient", "authz.type=contextFat"),
                client(2, "catClient", "authz.type=contextCat"),
                client(3, "classic", "destination=CLASSIC"),
                client(4, "cloud", "destination=CLOUD")))) {
            // Before any token is set, cloud sends no Authorization header; after the tokens are
            // set it sends context-cat, so the token is read on each call.
            assertNull(callEcho(context, "cloud").getHeader("Authorization"));

            FatHolder.set("held-fat");
            ExecutionContextHolder.get().setFreedomAccessToken("context-fat");
            ExecutionContextHolder.get().setCloudAccessToken("context-cat");
            assertEquals("Bearer held-fat", callEcho(context, "holderClient").getHeader("Authorization"));
            assertEquals("Bearer context-fat", callEcho(context, "fatClient").getHeader("Authorization"));
            assertEquals("Bearer context-cat", callEcho(context, "catClient").getHeader("Authorization"));
            // Clients with a destination but no authz use the context tokens: CLASSIC sends the
            // FAT, CLOUD the CAT.
            assertEquals("Bearer context-fat", callEcho(context, "classic").getHeader("Authorization"));
            assertEquals("Bearer context-cat", callEcho(context, "cloud").getHeader("Authorization"));
        } finally {
            // The holders outlive the context, so they are reset even when an assertion fails.
            FatHolder.set(null);
            ExecutionContextHolder.get().setFreedomAccessToken(null);
            ExecutionContextHolder.get().setCloudAccessToken(null);
        }
    }
}
