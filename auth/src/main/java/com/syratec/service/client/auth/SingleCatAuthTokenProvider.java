/*
 * Keeps one shared CloudAuthToken, refreshed on a single daemon scheduler thread. The first
 * getToken schedules an immediate refresh. Each successful refresh stores the token, advances the
 * phaser to release waiters and schedules the next refresh at the token's refresh offset. Other
 * failures retry after the configured interval, while an AuthServiceRejectException is recorded
 * and scheduling stops. Callers with no token or an expired one block on the phaser up to the wait
 * timeout. getTokenForced runs a refresh on the caller's thread.
 */
package com.syratec.service.client.auth;

import com.syratec.service.client.ServiceClientRuntimeException;
import com.syratec.service.client.auth.exceptions.AuthServiceRejectException;
import com.syratec.service.client.auth.ser2cloudser.CloudAuthToken;

import java.util.concurrent.Executors;
import java.util.concurrent.Phaser;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

/**
 * This implementation of AuthTokenProvider using tasks scheduled to generate a new CAT in parallel,
 * each getToken call will wait for refreshed CAT if current one is expired.
 *
 */
@Slf4j
public class SingleCatAuthTokenProvider implements ForcedAuthTokenProvider {
    /**
     * Retry delay after a refresh that produced no token, used when the constructor gets a
     * non-positive interval.
     */
    static final long DEFAULT_CAT_REFRESH_TIME_INTERVAL_MILLIS = 5_000;
    /**
     * Longest time a caller blocks for a refreshed token, used when the constructor gets a
     * non-positive timeout.
     */
    static final long DEFAULT_TIMEOUT_TO_WAIT_REFRESHED_CAT_MILLIS = 50_000;
    private static final String CAT_INTERRUPT_MESSAGE = "Waiting an actual CAT is interrupted";
    private final long catRefreshTimeIntervalMillis;
    private final long catWaitTimeoutMillis;
    private final String providerName;
    private final Supplier<CloudAuthToken> catSupplier;

    /**
     * One registered party, so each arrive advances the phase by one: callers waiting on phase 0
     * are released when a refresh moves it to 1.
     */
    private final Phaser catRefreshPhaser = new Phaser(1);
    private AtomicReference<CloudAuthToken> cloudAuthToken = new AtomicReference<>();
    /**
     * Set only by a rejected refresh; waitForRefreshedCat throws it before blocking.
     */
    private AtomicReference<AuthServiceRejectException> latestCatRequestException = new AtomicReference<>();
    /**
     * Ensures the initial refresh is scheduled at most once.
     */
    private AtomicBoolean isTokenRequested = new AtomicBoolean(false);
    /**
     * A single daemon thread keeps refreshes sequential and does not keep the JVM alive.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1, runnable -> {
        Thread thread = Executors.defaultThreadFactory().newThread(runnable);
        thread.setDaemon(true);
        return thread;
    });
    private final String catWaitTimeoutMessage;
    /**
     * Read and replaced only inside the synchronized scheduleCatRefresh.
     */
    private ScheduledFuture<?> nextCatRefresh;

    public SingleCatAuthTokenProvider(@NonNull String providerName, @NonNull Supplier<CloudAuthToken> catSupplier,
                                      long catRefreshTimeIntervalMillis, long timeoutToWaitRefreshedCatMillis) {
        this.providerName = providerName;
        this.catSupplier = catSupplier;
        this.catRefreshTimeIntervalMillis = catRefreshTimeIntervalMillis > 0 ?
                catRefreshTimeIntervalMillis : DEFAULT_CAT_REFRESH_TIME_INTERVAL_MILLIS;
        this.catWaitTimeoutMillis = timeoutToWaitRefreshedCatMillis > 0 ?
                timeoutToWaitRefreshedCatMillis : DEFAULT_TIMEOUT_TO_WAIT_REFRESHED_CAT_MILLIS;
        this.catWaitTimeoutMessage = "Timeout " + this.catWaitTimeoutMillis +
                " millis to wait an actual CAT is expired";
    }

    @Override
    public String getToken() {
        // Starts the refresh chain lazily on first use.
        checkIfTokenRequested();
        if (isTokenExpired()) {
            waitForRefreshedCat();
        }
        // Reaching here means a token was stored, because the phaser advances only after
        // cloudAuthToken is set.
        return cloudAuthToken.get().getAccess_token();
    }

    /**
     * Runs a refresh on the calling thread. It then schedules the next refresh task in place of
     * the pending one. Without any token yet it waits like getToken.
     */
    public String getTokenForced() {
        // May run alongside a scheduled refresh; whichever finishes last stores its token and
        // schedules the next refresh.
        catRefreshTask();
        if (cloudAuthToken.get() == null) {
            waitForRefreshedCat();
        }
        return cloudAuthToken.get().getAccess_token();
    }

    private void checkIfTokenRequested() {
        // Cheap pre-check; the compareAndSet below lets only one thread schedule even under a
        // race.
        if (!isTokenRequested.get() && cloudAuthToken.get() == null) {
            boolean isTokenNotRequestedYet = isTokenRequested.compareAndSet(false, true);
            if (isTokenNotRequestedYet && cloudAuthToken.get() == null) {
                scheduler.schedule(this::catRefreshTask, 0, MILLISECONDS);
            }
        }
    }

    private boolean isTokenExpired() {
        return cloudAuthToken.get() == null ||
                System.currentTimeMillis() > cloudAuthToken.get().getExpirationTimestamp();
    }

    private void waitForRefreshedCat() {
        if (latestCatRequestException.get() != null) {
            throw latestCatRequestException.get();
        }
        // Reading the phase before rechecking expiry means a refresh that lands in between has
        // already moved the phase, so the await returns at once instead of missing that signal.
        int currentPhase = catRefreshPhaser.getPhase();
        if (!isTokenExpired()) {
            return;
        }
        try {
            // Returns as soon as the phase differs from currentPhase, or throws after
            // catWaitTimeoutMillis.
            catRefreshPhaser.awaitAdvanceInterruptibly(currentPhase, catWaitTimeoutMillis, MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers up the stack can still see it.
            Thread.currentThread().interrupt();
            log.error(CAT_INTERRUPT_MESSAGE, e);
            throw new ServiceClientRuntimeException(CAT_INTERRUPT_MESSAGE, e);
        } catch (TimeoutException e) {
            log.error(catWaitTimeoutMessage, e);
            // A rejection recorded during the wait becomes the cause instead of the bare timeout.
            if (latestCatRequestException.get() != null) {
                throw new ServiceClientRuntimeException(CAT_INTERRUPT_MESSAGE, latestCatRequestException.get());
            } else {
                throw new ServiceClientRuntimeException(catWaitTimeoutMessage, e);
            }
        }
    }

    private void catRefreshTask() {
        CloudAuthToken newCloudAuthToken = null;
        try {
            log.debug("Requesting {} CAT token.", providerName);
            newCloudAuthToken = catSupplier.get();
        } catch (AuthServiceRejectException e) {
            log.error("Caught an exception during CAT refreshing", e);
            latestCatRequestException.set(e);
            return;
        } catch (Throwable e) {
            log.error("Caught an exception during CAT refreshing", e);
        }

        if (newCloudAuthToken != null) {
            CatExpirationVerifier.setTimestamps(newCloudAuthToken);
            log.debug("Got {} CAT token", providerName);

            cloudAuthToken.set(newCloudAuthToken);
            // Arrives after storing the token so released waiters read the new value.
            catRefreshPhaser.arrive();
            // The next refresh runs ahead of expiry: expires_in 3600 schedules it in 3,540,000 ms.
            scheduleCatRefresh(cloudAuthToken.get().getRefreshOffset());
        } else {
            log.warn("{} CAT was not refreshed, reschedule the refresh token task", providerName);
            scheduleCatRefresh(catRefreshTimeIntervalMillis);
        }
    }

    /**
     * Keeps one refresh scheduled: a new one cancels the pending one, so forced refreshes start
     * no further chains.
     */
    private synchronized void scheduleCatRefresh(long delayMillis) {
        if (nextCatRefresh != null) {
            // cancel(false) does not interrupt a refresh already running, which will then schedule
            // its own successor.
            nextCatRefresh.cancel(false);
        }
        nextCatRefresh = scheduler.schedule(this::catRefreshTask, delayMillis, MILLISECONDS);
    }
}
