package com.syratec.service.client.auth;

/**
 * Source of the token a client sends in its Authorization header.
 */
public interface AuthTokenProvider {
    String getToken();
}
