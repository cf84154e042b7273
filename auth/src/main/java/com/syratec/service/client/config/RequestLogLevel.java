package com.syratec.service.client.config;

/**
 * How much of each request and response is logged, as okhttp's logging interceptor levels.
 */
public enum RequestLogLevel {
    NONE, BASIC, HEADERS, BODY
}
