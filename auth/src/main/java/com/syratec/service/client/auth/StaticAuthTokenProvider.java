package com.syratec.service.client.auth;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

/**
 * Always gives the token it was created with.
 */
@AllArgsConstructor
public class StaticAuthTokenProvider implements AuthTokenProvider {

    private final String token;

    @Override
    public String getToken() {
        return token;
    }

    @Slf4j
    public static class Factory implements AuthTokenProviderFactory {

        public static final String AUTH_TOKEN_PROVIDER_NAME = "staticToken";
        public static final String TOKEN_PROP_NAME = "token";

        /**
         * The token is the value of param token; the params are logged without it.
         */
        @Override
        public AuthTokenProvider create(Map<String, String> params) {
            log.info("Create StaticAuthTokenProvider with params: {}", params.keySet());
            return new StaticAuthTokenProvider(params.get(TOKEN_PROP_NAME));
        }
    }
}
