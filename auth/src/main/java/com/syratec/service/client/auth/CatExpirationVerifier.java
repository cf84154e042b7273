/*
 * Turns a token's expires_in seconds into an absolute expiry time and a refresh delay. The delay
 * leaves a margin before expiry of one sixtieth of the lifetime, capped at sixty seconds.
 */
package com.syratec.service.client.auth;

import com.syratec.service.client.auth.ser2cloudser.CloudAuthToken;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class CatExpirationVerifier {

    private static final long DEFAULT_TOKEN_UPDATE_OFFSET = MILLISECONDS.convert(60, SECONDS);
    // 1/60
    private static final float DEFAULT_TOKEN_UPDATE_OFFSET_COEFF = 1f/60;

    /**
     * The margin scales with the lifetime only up to the cap: 600,000 ms gives 10,000; 3,600,000
     * ms gives 60,000; 7,200,000 ms computes 120,000 but returns 60,000.
     */
    public static long getUpdateOffset(long liveDuration) {
        long offset = Math.round(DEFAULT_TOKEN_UPDATE_OFFSET_COEFF * liveDuration);
        return Math.min(offset, DEFAULT_TOKEN_UPDATE_OFFSET);
    }

    public static void setTimestamps(CloudAuthToken cloudAuthToken) {
        long lifeTime = MILLISECONDS.convert(cloudAuthToken.getExpires_in(), SECONDS);
        cloudAuthToken.setExpirationTimestamp(System.currentTimeMillis() + lifeTime);
        // The refresh offset is a delay measured from now, not a timestamp: expires_in 3600 gives
        // 3,600,000 − 60,000 = 3,540,000 ms.
        cloudAuthToken.setRefreshOffset(lifeTime - getUpdateOffset(lifeTime));
    }
}
