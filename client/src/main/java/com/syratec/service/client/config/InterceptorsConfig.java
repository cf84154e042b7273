package com.syratec.service.client.config;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Data;

/**
 * Maps the bean name of each interceptor factory to the params of its interceptor.
 */
@Data
public class InterceptorsConfig {
    private Map<String, Map<String, String>> request = new LinkedHashMap<>();
    private Map<String, Map<String, String>> response = new LinkedHashMap<>();
}
