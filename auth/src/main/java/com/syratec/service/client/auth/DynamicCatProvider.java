/*
 * Generic form of FAT-to-CAT caching: any key type T from a Supplier is converted into a
 * CloudAuthToken and cached in Caffeine under that key. getToken fetches the key, loads through
 * updateToken when absent, and reloads while the cached token is past its expiration timestamp.
 * updateToken stamps timestamps via CatExpirationVerifier and reports any failure as
 * ServiceClientRuntimeException. CatExpiry ties each entry's cache lifetime to its token's expiry.
 * Thread-context dependence is copied from the supplier when it implements ThreadContextDependent.
 */
package com.syratec.service.client.auth;

import com.syratec.service.client.ServiceClientRuntimeException;
import com.syratec.service.client.auth.ser2cloudser.CloudAuthToken;
import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.Expiry;

import java.util.function.Function;
import java.util.function.Supplier;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.checkerframework.checker.index.qual.NonNegative;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.NANOSECONDS;

/**
 * This implementation of AuthTokenProvider supports CAT generating and caching.
 * On next getToken calls result will return from cache.
 * When CAT will expired - a new CAT will be generated and result will be updated.
 * Generic implementation
 *
 * @param <T> Freedom access token (FAT) type.
 */
@Slf4j
public class DynamicCatProvider<T> implements AuthTokenProvider, ThreadContextDependent {
    /**
     * Cache size bound applied when the constructor gets a non-positive maximum.
     */
    private static final int MAX_CACHED_CAT_NUMBER = 100_000;
    private final String providerName;
    private final Function<T, CloudAuthToken> toCatConverter;
    private final Supplier<T> fatProvider;
    /**
     * Keys are matched with T's equals and hashCode, so T needs value-based equality for cache
     * hits.
     */
    private Cache<T, CloudAuthToken> fat2CatCache;
    private final boolean isThreadContextDependent;

    public DynamicCatProvider(@NonNull String providerName,
                              @NonNull Function<T, CloudAuthToken> toCatConverter,
                              @NonNull Supplier<T> fatProvider, int maxCachedCatNumber) {
        this.providerName = providerName;
        this.toCatConverter = toCatConverter;
        this.fatProvider = fatProvider;
        // Evaluated once; a supplier that is not ThreadContextDependent makes this provider report
        // false.
        this.isThreadContextDependent = fatProvider instanceof ThreadContextDependent
                && ((ThreadContextDependent) fatProvider).isDependent();



        fat2CatCache = Caffeine
                .newBuilder()
                .expireAfter(new CatExpiry<T>())
                .maximumSize(maxCachedCatNumber > 0 ? maxCachedCatNumber : MAX_CACHED_CAT_NUMBER)
                .build();
    }

    @Override
    public boolean isDependent() { return isThreadContextDependent; }

    @Override
    public String getToken() {
        T fat = fatProvider.get();
        // Caffeine rejects a null key, so a supplier returning null fails here with
        // NullPointerException before any conversion.
        CloudAuthToken cloudAuthToken = fat2CatCache.get(fat, this::updateToken);

        // Guards against an entry that expires between the cache lookup and this check; the loop
        // ends only with a non-expired token.
        while (isTokenExpired(cloudAuthToken)) {
            if (cloudAuthToken != null) {
                // Removing the stale entry forces the following get to convert again instead of
                // returning it.
                fat2CatCache.invalidate(fat);
            }
            cloudAuthToken = fat2CatCache.get(fat, this::updateToken);
        }
        // Only the access token string leaves this class; the cached object keeps expiry and
        // refresh data.
        return cloudAuthToken.getAccess_token();
    }

    private boolean isTokenExpired(CloudAuthToken cloudAuthToken) {
        return cloudAuthToken == null || System.currentTimeMillis() > cloudAuthToken.getExpirationTimestamp();
    }

    /**
     * Converter failures, including a null result rejected inside setTimestamps, become
     * ServiceClientRuntimeException with the cause attached.
     */
    private CloudAuthToken updateToken(T fat) {
        try {
            log.debug("Convert FAT to CAT token.");
            CloudAuthToken newCloudAuthToken = toCatConverter.apply(fat);
            // Stamps expiry relative to now, so time spent in conversion is not subtracted.
            CatExpirationVerifier.setTimestamps(newCloudAuthToken);
            log.debug("Got {} CAT token", providerName);

            return newCloudAuthToken;
        } catch (Exception e) {
            String message = "Unable to convert FAT to CAT";
            log.error(message, e);
            throw new ServiceClientRuntimeException(message, e);
        }
    }

    /**
     * Gives each cache entry exactly the time left until its token expires.
     */
    private static class CatExpiry<T> implements Expiry<T, CloudAuthToken> {

        @Override
        public long expireAfterCreate(
                @org.checkerframework.checker.nullness.qual.NonNull T fat, @org.checkerframework.checker.nullness.qual.NonNull CloudAuthToken cloudAuthToken, long currentTime) {
            // Uses the wall clock rather than currentTime; a token with 60,000 ms left stays
            // cached for 60,000,000,000 ns.
            return NANOSECONDS.convert(cloudAuthToken.getExpirationTimestamp() - System.currentTimeMillis(), MILLISECONDS);
        }

        @Override
        public long expireAfterUpdate(
                @org.checkerframework.checker.nullness.qual.NonNull T fat, @org.checkerframework.checker.nullness.qual.NonNull CloudAuthToken cloudAuthToken, long currentTime, @NonNegative long currentDuration) {
            // A replacement value starts a fresh lifetime from its own expiry.
            return NANOSECONDS.convert(cloudAuthToken.getExpirationTimestamp() - System.currentTimeMillis(), MILLISECONDS);
        }

        @Override
        public long expireAfterRead(
                @org.checkerframework.checker.nullness.qual.NonNull T fat, @org.checkerframework.checker.nullness.qual.NonNull CloudAuthToken cloudAuthToken, long currentTime, @NonNegative long currentDuration) {
            // Returning currentDuration means access never extends an entry.
            return currentDuration;
        }
    }
}
