/*
 * Tests SingleCatAuthTokenProvider, which holds one CAT and refreshes it through a supplier. Each
 * test counts supplier calls in the requests field, and slowRequest adds a 100 ms delay so a
 * caller has to wait for the fetch. The cases cover the first wait, a forced refresh, forced calls
 * sharing one scheduled refresh, a rejection that stops refreshing, and a null token retried until
 * the wait times out.
 */
package com.syratec.service.client.auth;

import com.syratec.service.client.ServiceClientRuntimeException;
import com.syratec.service.client.auth.exceptions.AuthServiceRejectException;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import static com.syratec.service.client.auth.DynamicCatProviderTest.cat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SingleCatAuthTokenProviderTest {

    /**
     * JUnit creates a new test instance for each method by default, so each test starts with its
     * own counter at 0.
     */
    private final AtomicInteger requests = new AtomicInteger();

    private void slowRequest() {
        requests.incrementAndGet();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            // Restores the thread's interrupt flag instead of dropping it.
            Thread.currentThread().interrupt();
        }
    }

    @Test
    void firstCallWaitsForTokenAndForcedCallRefreshesAtOnce() {
        SingleCatAuthTokenProvider provider = new SingleCatAuthTokenProvider("test", () -> {
            slowRequest();
            return cat("cat-" + requests.get(), 3600);
        }, 0, 0);

        // The first call blocks until the slow fetch ends; the second reuses cat-1 without another
        // request.
        assertEquals("cat-1", provider.getToken());
        assertEquals("cat-1", provider.getToken());
        // A forced call fetches at once, so the count goes to 2 and the plain call after it sees
        // cat-2.
        assertEquals("cat-2", provider.getTokenForced());
        assertEquals("cat-2", provider.getToken());
    }

    @Test
    void forcedCallsKeepOneScheduledRefresh() throws InterruptedException {
        SingleCatAuthTokenProvider provider = new SingleCatAuthTokenProvider("test",
                () -> cat("cat-" + requests.incrementAndGet(), 1), 0, 0);

        for (int i = 0; i < 5; i++) {
            provider.getTokenForced();
        }
        Thread.sleep(1500);
        // Five forced fetches, plus the one scheduled refresh for the 1 s lifetime that falls
        // within the 1.5 s sleep, make 6.
        assertEquals(6, requests.get());
    }

    @Test
    void rejectionStopsRefreshingAndIsRethrown() throws InterruptedException {
        SingleCatAuthTokenProvider provider = new SingleCatAuthTokenProvider("test", () -> {
            slowRequest();
            throw new AuthServiceRejectException("rejected");
        }, 50, 300);

        // The 300 ms wait runs out, and the timeout carries the rejection as its cause.
        ServiceClientRuntimeException timeout = assertThrows(ServiceClientRuntimeException.class, provider::getToken);
        assertInstanceOf(AuthServiceRejectException.class, timeout.getCause());
        // Later calls rethrow the rejection itself, without a timeout wrapped around it.
        assertThrows(AuthServiceRejectException.class, provider::getToken);
        Thread.sleep(200);
        // After 200 ms more there is still one request, so the 50 ms interval brought no fetch
        // after the rejection.
        assertEquals(1, requests.get());
    }

    @Test
    void missingTokenIsRetriedUntilWaitTimesOut() {
        SingleCatAuthTokenProvider provider = new SingleCatAuthTokenProvider("test", () -> {
            requests.incrementAndGet();
            return null;
        }, 50, 300);

        ServiceClientRuntimeException timeout = assertThrows(ServiceClientRuntimeException.class, provider::getToken);
        // The message names the wait timeout that was passed to the constructor.
        assertEquals("Timeout 300 millis to wait an actual CAT is expired", timeout.getMessage());
        // A 50 ms interval inside a 300 ms wait should give more than two fetches.
        assertTrue(requests.get() > 2);
    }
}
