/*
 * Checks CatExpirationVerifier's refresh-offset rule and the timestamps it writes into a token on
 * receipt.
 */
package com.syratec.service.client.auth;

import com.syratec.service.client.auth.ser2cloudser.CloudAuthToken;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CatExpirationVerifierTest {

    @Test
    void offsetIsSixtiethOfLifetimeCappedAtMinute() {
        // 600000 ms / 60 is 10000, and 3600000 / 60 is 60000, which is the cap, so 7200000 also
        // gives 60000.
        assertEquals(10_000, CatExpirationVerifier.getUpdateOffset(600_000));
        assertEquals(60_000, CatExpirationVerifier.getUpdateOffset(3_600_000));
        assertEquals(60_000, CatExpirationVerifier.getUpdateOffset(7_200_000));

        CloudAuthToken token = new CloudAuthToken();
        token.setExpires_in(600);
        long before = System.currentTimeMillis();
        CatExpirationVerifier.setTimestamps(token);
        // expires_in of 600 s is 600000 ms, and 590000 is that lifetime minus the 10000 offset.
        assertEquals(590_000, token.getRefreshOffset());
        // The expiration is bounded by the clock read before and after the call, because the exact
        // instant is unknown.
        assertTrue(token.getExpirationTimestamp() >= before + 600_000
                && token.getExpirationTimestamp() <= System.currentTimeMillis() + 600_000);
    }
}
