package com.syratec.service.client.config;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * type is the bean name of the AuthTokenProviderFactory that makes the client's token provider
 * from params.
 */
@Data
public class AuthorizationConfig {
    private String type;
    private Map<String, String> params = new HashMap<>();
}
