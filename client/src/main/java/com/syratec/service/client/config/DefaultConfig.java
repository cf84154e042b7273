/*
 * Every field is an object type, so null means unset; ServiceClientDefinition extends this class,
 * so a client carries the same settings and the defaults can fill whichever of them are null.
 */
package com.syratec.service.client.config;

import com.syratec.service.client.HttpClientType;

import java.util.List;

import lombok.Data;

import retrofit2.CallAdapter;
import retrofit2.Converter;

/**
 * Client settings that apply to every client which leaves them unset (apis.defaultConfig).
 */
@Data
public class DefaultConfig {
    private HttpClientType clientType;
    private RequestDestination destination;
    private HttpClientConfig httpClientConfig;
    private InterceptorsConfig interceptors;
    private AuthorizationConfig authz;
    private Boolean enableTrace;
    private List<CallAdapter.Factory> callAdapters;
    private List<Converter.Factory> converters;
    private RequestLogLevel logLevel;
}
