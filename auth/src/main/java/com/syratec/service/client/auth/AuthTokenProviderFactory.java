package com.syratec.service.client.auth;

import java.util.Map;

/**
 * Creates a token provider from the params of an authorization config. Spring beans of this type
 * are named by the type that configs give.
 */
public interface AuthTokenProviderFactory {
    AuthTokenProvider create(Map<String, String> params);
}
