/*
 * Exercises DynamicCatProvider keyed by DomainFat, and holds the shared cat helper that the other
 * provider tests import. It checks that equal keys share one cached CAT and that a new key
 * converts again. It also checks that an already expired CAT is converted on each call but still
 * returned, and that a converter giving null surfaces as ServiceClientRuntimeException.
 */
package com.syratec.service.client.auth;

import com.syratec.service.client.ServiceClientRuntimeException;
import com.syratec.service.client.auth.ser2cloudser.CloudAuthToken;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertThrows;

class DynamicCatProviderTest {

    /**
     * Only the access token and the lifetime in seconds are set; both timestamps stay 0.
     */
    static CloudAuthToken cat(String accessToken, long expiresIn) {
        CloudAuthToken token = new CloudAuthToken();
        token.setAccess_token(accessToken);
        token.setExpires_in(expiresIn);
        return token;
    }

    @Test
    void catIsCachedPerFatReloadedWhenExpiredAndFailuresWrapped() {
        AtomicInteger conversions = new AtomicInteger();
        AtomicReference<DomainFat> fat = new AtomicReference<>(new DomainFat("fat-1", "org-1"));
        Function<DomainFat, CloudAuthToken> converter = domainFat -> {
            conversions.incrementAndGet();
            return "expired".equals(domainFat.getTokenId()) ? cat("stale", 0) : cat("cat-" + domainFat.getTokenId(), 3600);
        };
        DynamicCatProvider<DomainFat> provider = new DynamicCatProvider<>("test", converter, fat::get, 0);

        assertEquals("cat-fat-1", provider.getToken());
        // A new but equal DomainFat. Value equality makes it hit the cached entry, so the count
        // stays at 1.
        fat.set(new DomainFat("fat-1", "org-1"));
        assertEquals("cat-fat-1", provider.getToken());
        assertEquals(1, conversions.get());
        fat.set(new DomainFat("fat-2", "org-1"));
        assertEquals("cat-fat-2", provider.getToken());
        assertEquals(2, conversions.get());

        fat.set(new DomainFat("expired", "org-1"));
        // expires_in 0 makes the CAT expire at once, yet the call still returns it instead of
        // failing.
        assertEquals("stale", provider.getToken());
        assertEquals("stale", provider.getToken());
        // A token that expires at once is converted again on every call.
        assertTrue(conversions.get() >= 4);

        // A converter that returns null yields no token, which the provider reports as an
        // unchecked client exception.
        DynamicCatProvider<String> failing = new DynamicCatProvider<>("test", f -> null, () -> "fat", 0);
        assertThrows(ServiceClientRuntimeException.class, failing::getToken);
    }
}
