package com.syratec.service.client;

/**
 * HTTP client a Retrofit client runs on. Settings name a constant exactly as written here.
 */
public enum HttpClientType {
    OKHTTP;

    public static HttpClientType getDefault() {
        return OKHTTP;
    }
}
