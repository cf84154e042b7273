package com.syratec.service.client.config;

import java.time.Duration;

import lombok.Data;

/**
 * Timeouts of a client's HTTP connection. An unset timeout keeps the HTTP client's default.
 */
@Data
public class HttpClientConfig {
    private Duration connectTimeout;
    private Duration readTimeout;
    private Duration writeTimeout;
}
