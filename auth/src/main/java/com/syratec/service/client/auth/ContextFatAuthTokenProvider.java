/*
 * Supplies, as the Authorization token, the FAT held in the calling thread's execution context, so
 * the token can differ per thread; the nested Factory, named contextFat, only logs its params.
 */
package com.syratec.service.client.auth;

import com.syratec.service.commons.context.ExecutionContextHolder;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class ContextFatAuthTokenProvider implements ThreadContextDependent, AuthTokenProvider {

    @Override
    public String getToken() {
        // Read anew on every call, never cached, so each request takes its own thread's token.
        return ExecutionContextHolder.get().getFreedomAccessToken();
    }

    @Slf4j
    public static class Factory implements AuthTokenProviderFactory {

        public static final String AUTH_TOKEN_PROVIDER_NAME = "contextFat";

        public AuthTokenProvider create(Map<String, String> params) {
            log.info("Create ContextFatAuthTokenProvider with params: {}", params);
            return new ContextFatAuthTokenProvider();
        }
    }
}
