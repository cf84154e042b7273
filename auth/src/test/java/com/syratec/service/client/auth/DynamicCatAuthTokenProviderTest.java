/*
 * Drives DynamicCatAuthTokenProvider with a converter that counts its calls and a FAT source the
 * test can switch. This shows a CAT is reused while its FAT stays the same, and is fetched again
 * when the FAT changes or the CAT has no lifetime left.
 */
package com.syratec.service.client.auth;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

import static com.syratec.service.client.auth.DynamicCatProviderTest.cat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DynamicCatAuthTokenProviderTest {

    @Test
    @SuppressWarnings("deprecation")
    void catIsCachedPerFatUntilExpiry() {
        AtomicInteger conversions = new AtomicInteger();
        AtomicReference<String> fat = new AtomicReference<>("fat-1");
        DynamicCatAuthTokenProvider provider = new DynamicCatAuthTokenProvider("test", f -> {
            conversions.incrementAndGet();
            // fat-old yields expires_in 0, so its CAT is already expired when it is stored.
            return cat("cat-" + f, "fat-old".equals(f) ? 0 : 3600);
        }, fat::get, 10);

        assertEquals("cat-fat-1", provider.getToken());
        assertEquals("cat-fat-1", provider.getToken());
        fat.set("fat-2");
        assertEquals("cat-fat-2", provider.getToken());
        // The two calls with fat-1 cost one conversion and fat-2 costs another, two in total.
        assertEquals(2, conversions.get());
        fat.set("fat-old");
        provider.getToken();
        provider.getToken();
        // A token that expires at once is converted again on every call.
        assertTrue(conversions.get() >= 4);
    }
}
