package com.syratec.service.client.auth;

/**
 * A provider that can fetch a new token at once instead of waiting for its refresh.
 */
public interface ForcedAuthTokenProvider extends AuthTokenProvider {
    String getTokenForced();
}
