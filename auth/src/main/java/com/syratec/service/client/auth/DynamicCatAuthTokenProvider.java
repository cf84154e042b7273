/*
 * Converts each string returned by a FatProvider into a CloudAuthToken and caches the result in a
 * Caffeine cache keyed by that string, so repeated inputs skip conversion. updateToken acts as the
 * cache loader: it converts, stamps expiry and refresh offset through CatExpirationVerifier, and
 * wraps failures. CatExpiry keeps each entry until its token's expiration timestamp. getToken also
 * checks expiry itself and reloads until it holds a live token. Thread-context dependence is taken
 * from the FatProvider once, at construction.
 */
package com.syratec.service.client.auth;

import com.syratec.service.client.ServiceClientRuntimeException;
import com.syratec.service.client.auth.ser2cloudser.CloudAuthToken;
import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.Expiry;

import java.util.function.Function;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.checkerframework.checker.index.qual.NonNegative;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.NANOSECONDS;

/**
 * This implementation of AuthTokenProvider supports CAT generating and caching.
 * On next getToken calls result will return from cache.
 * When CAT will expired - a new CAT will be generated and result will be updated.
 * CAT can be deduced from FAT, in case when CAT and FAT have a 1-1 relation.
 * If relation between CAT and FAT is not 1-1 usage of {@code DynamicCatProvider} should be be considered.
 *
 */
@Slf4j
@Deprecated
public class DynamicCatAuthTokenProvider implements AuthTokenProvider, ThreadContextDependent {
    /**
     * Used as the cache size bound whenever the constructor receives zero or a negative maximum.
     */
    private static final int MAX_CACHED_CAT_NUMBER = 100_000;
    private final String providerName;
    private final Function<String, CloudAuthToken> fat2CatConverter;
    private final FatProvider fatProvider;
    private Cache<String, CloudAuthToken> fat2CatCache;
    private final boolean isThreadContextDependent;

    public DynamicCatAuthTokenProvider(@NonNull String providerName,
                                       @NonNull Function<String, CloudAuthToken> fat2CatConverter,
                                       @NonNull FatProvider fatProvider, int maxCachedCatNumber) {
        this.providerName = providerName;
        this.fat2CatConverter = fat2CatConverter;
        this.fatProvider = fatProvider;
        // Fixed here and reported by isDependent; a provider that is not ThreadContextDependent
        // counts as independent.
        isThreadContextDependent = fatProvider instanceof ThreadContextDependent
                && ((ThreadContextDependent) fatProvider).isDependent();

        // Entries leave the cache at their token's expiry or when the size bound forces eviction.
        fat2CatCache = Caffeine
                .newBuilder()
                .expireAfter(new CatExpiry())
                .maximumSize(maxCachedCatNumber > 0 ? maxCachedCatNumber : MAX_CACHED_CAT_NUMBER)
                .build();
    }

    @Override
    public boolean isDependent() { return isThreadContextDependent; }

    @Override
    public String getToken() {
        String freedomAuthToken = fatProvider.getToken();
        // Caffeine runs updateToken only when the key is absent, atomically per key; an exception
        // from the loader propagates here and nothing is stored.
        CloudAuthToken cloudAuthToken = fat2CatCache.get(freedomAuthToken, this::updateToken);

        // The cache and this check read the clock at different moments, so an entry can be
        // returned just after its expiry; the loop replaces it before use.
        while (isTokenExpired(cloudAuthToken)) {
            if (cloudAuthToken != null) {
                // Invalidating first makes the next get call updateToken instead of returning the
                // stale entry.
                fat2CatCache.invalidate(freedomAuthToken);
            }
            cloudAuthToken = fat2CatCache.get(freedomAuthToken, this::updateToken);
        }
        return cloudAuthToken.getAccess_token();
    }

    private boolean isTokenExpired(CloudAuthToken cloudAuthToken) {
        return cloudAuthToken == null || System.currentTimeMillis() > cloudAuthToken.getExpirationTimestamp();
    }

    /**
     * Loader passed to the cache; the conversion therefore runs once per missing or invalidated
     * key.
     */
    private CloudAuthToken updateToken(String freedomAuthToken) {
        try {
            log.debug("Convert FAT to CAT token.");
            CloudAuthToken newCloudAuthToken = fat2CatConverter.apply(freedomAuthToken);
            // Expiry is counted from conversion time, so lifetime is the token's expires_in
            // measured from now.
            CatExpirationVerifier.setTimestamps(newCloudAuthToken);
            log.debug("Got {} CAT token", providerName);

            return newCloudAuthToken;
        } catch (Exception e) {
            String message = "Unable to convert FAT to CAT";
            log.error(message, e);
            throw new ServiceClientRuntimeException(message, e);
        }
    }

    private static class CatExpiry implements Expiry<String, CloudAuthToken> {

        @Override
        public long expireAfterCreate(
                @org.checkerframework.checker.nullness.qual.NonNull String key, @org.checkerframework.checker.nullness.qual.NonNull CloudAuthToken cloudAuthToken, long currentTime) {
            // Lifetime is the remaining time to the token's own expiry, converted to nanoseconds
            // (3,540,000 ms left becomes 3,540,000,000,000 ns); the cache-supplied currentTime is
            // not used.
            return NANOSECONDS.convert(cloudAuthToken.getExpirationTimestamp() - System.currentTimeMillis(), MILLISECONDS);
        }

        @Override
        public long expireAfterUpdate(
                @org.checkerframework.checker.nullness.qual.NonNull String key, @org.checkerframework.checker.nullness.qual.NonNull CloudAuthToken cloudAuthToken, long currentTime, @NonNegative long currentDuration) {
            // A replaced value gets a lifetime matching the new token's expiry rather than keeping
            // the old one.
            return NANOSECONDS.convert(cloudAuthToken.getExpirationTimestamp() - System.currentTimeMillis(), MILLISECONDS);
        }

        @Override
        public long expireAfterRead(
                @org.checkerframework.checker.nullness.qual.NonNull String key, @org.checkerframework.checker.nullness.qual.NonNull CloudAuthToken cloudAuthToken, long currentTime, @NonNegative long currentDuration) {
            // Reads leave the remaining lifetime unchanged, so frequent use does not keep a token
            // cached past its expiry.
            return currentDuration;
        }
    }
}
