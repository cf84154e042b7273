/*
 * Builds a new map on each call that pairs the CLASSIC destination with a
 * ContextFatAuthTokenProvider and the CLOUD destination with a ContextCatAuthTokenProvider.
 */
package com.syratec.service.client.auth;

import com.syratec.service.client.config.RequestDestination;

import java.util.HashMap;
import java.util.Map;

public class ContextAuthTokenProvider {

    /**
     * Any destination other than these two has no entry in the returned map.
     */
    public Map<RequestDestination, AuthTokenProvider> create() {
        Map<RequestDestination, AuthTokenProvider> authTokenProviders = new HashMap<>();
        authTokenProviders.put(RequestDestination.CLASSIC, new ContextFatAuthTokenProvider());
        authTokenProviders.put(RequestDestination.CLOUD, new ContextCatAuthTokenProvider());
        return authTokenProviders;
    }
}
