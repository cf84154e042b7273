package com.syratec.service.client.config;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * Common http client, authorization and interceptors configurations
 * that are registered as singleton beans.
 */
@Data
public class CommonBeanDescriptions {
    /**
     * The maps start empty, so registration never iterates null when nothing is configured.
     */
    private Map<String, HttpClientConfig> httpClientConfigs = new HashMap<>();
    private Map<String, AuthorizationConfig> authConfigs = new HashMap<>();
    private Map<String, InterceptorsConfig> interceptorsConfigs = new HashMap<>();
}
