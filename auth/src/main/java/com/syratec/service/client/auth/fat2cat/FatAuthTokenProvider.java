/*
 * Exposes the token currently held by FatHolder as an auth token provider, reading it again on
 * every getToken call rather than caching it. The nested Factory, registered under the name
 * fatHolder, only logs its params and returns a new provider each time.
 */
package com.syratec.service.client.auth.fat2cat;

import com.syratec.service.client.auth.AuthTokenProvider;
import com.syratec.service.client.auth.AuthTokenProviderFactory;
import com.syratec.service.client.auth.FatProvider;
import com.syratec.service.client.auth.ThreadContextDependent;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class FatAuthTokenProvider implements ThreadContextDependent, FatProvider {

    @Override
    public String getToken() {
        return FatHolder.get();
    }

    public static class Factory implements AuthTokenProviderFactory {

        public static final String AUTH_TOKEN_PROVIDER_NAME = "fatHolder";

        @Override
        public AuthTokenProvider create(Map<String, String> params) {
            log.info("Create FatAuthTokenProvider with params: {}", params);
            return new FatAuthTokenProvider();
        }
    }
}
