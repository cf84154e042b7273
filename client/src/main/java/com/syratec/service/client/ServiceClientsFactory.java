/*
 * Turns merged client definitions into Retrofit clients through ServiceClientBuilder. For each
 * definition it copies the plain settings, then adds interceptors in a fixed order: authorization
 * from a token provider, the named request and response interceptors from factory beans, and a
 * trace header. Factories are found in maps keyed by name, and params maps are copied before use.
 * A missing factory or an unresolvable API class throws out of create and stops the whole batch.
 */
package com.syratec.service.client;

import com.syratec.service.client.auth.AuthTokenProvider;
import com.syratec.service.client.auth.AuthTokenProviderFactory;
import com.syratec.service.client.auth.AuthType;
import com.syratec.service.client.auth.ContextAuthTokenProvider;
import com.syratec.service.client.config.AuthorizationConfig;
import com.syratec.service.client.config.InterceptorsConfig;
import com.syratec.service.client.config.ServiceClientDefinition;
import com.syratec.service.client.interceptor.request.RequestInterceptorFactory;
import com.syratec.service.client.interceptor.response.ResponseInterceptorFactory;
import com.syratec.trace.F9Tracer;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import okhttp3.Interceptor;

import org.springframework.util.ClassUtils;

/**
 * Builds a Retrofit client for each definition. Factories are looked up by their bean names.
 */
@Slf4j
@AllArgsConstructor
public class ServiceClientsFactory {

    /**
     * May be null; then no trace header is added, even when trace is enabled.
     */
    private final F9Tracer tracer;
    /**
     * Any of these three maps may be null; getFactory treats a null map like a missing name.
     */
    private final Map<String, AuthTokenProviderFactory> authTokenProviderFactories;
    private final Map<String, RequestInterceptorFactory> requestInterceptorFactories;
    private final Map<String, ResponseInterceptorFactory> responseInterceptorFactories;

    /**
     * Returns the clients keyed by their definition names.
     */
    public Map<String, Object> create(List<ServiceClientDefinition> definitions) {
        Map<String, Object> clients = new LinkedHashMap<>();
        // A later definition with a name already present replaces the client, but the name keeps
        // its first position.
        definitions.forEach(definition -> clients.put(definition.getName(), create(definition)));
        return clients;
    }

    /**
     * The authorization interceptor goes first, then the request and the response interceptors,
     * then the trace one, so each sees the headers added before it.
     */
    private Object create(ServiceClientDefinition definition) {
        log.debug("Create service client from {}", definition);
        // A null class loader makes Spring use its default one; an unknown class name throws
        // IllegalArgumentException.
        ServiceClientBuilder<?> builder = new ServiceClientBuilder<>(definition.getUrl(),
                ClassUtils.resolveClassName(definition.getApiClass(), null))
                .setHttpClientType(definition.getClientType())
                .setRequestDestination(definition.getDestination())
                .setHttpClientConfig(definition.getHttpClientConfig())
                .setConverters(definition.getConverters())
                .setCallAdapters(definition.getCallAdapters())
                .setLogLevel(definition.getLogLevel());

        AuthTokenProvider authTokenProvider = getAuthTokenProvider(definition);
        if (authTokenProvider != null) {
            builder.addInterceptor(authorizationInterceptor(authTokenProvider));
        }
        InterceptorsConfig interceptors = definition.getInterceptors();
        if (interceptors != null) {
            // Interceptors are added in the iteration order of each map. getRequest() and
            // getResponse() must both be non-null whenever interceptors is set.
            interceptors.getRequest().forEach((name, params) ->
                    builder.addInterceptor(getFactory(requestInterceptorFactories, name).create(paramsOf(params))));
            interceptors.getResponse().forEach((name, params) ->
                    builder.addInterceptor(getFactory(responseInterceptorFactories, name).create(paramsOf(params))));
        }
        // Boolean.TRUE.equals treats a null flag as off.
        if (Boolean.TRUE.equals(definition.getEnableTrace()) && tracer != null) {
            // header() replaces any value the trace header already has instead of adding a second
            // one.
            builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .header(tracer.getTraceIdHeader(), tracer.getTraceId())
                    .build()));
        }
        return builder.build();
    }

    /**
     * authz names the factory that makes the provider. Without it, a destination takes the context
     * provider mapped to it.
     */
    private AuthTokenProvider getAuthTokenProvider(ServiceClientDefinition definition) {
        AuthorizationConfig authz = definition.getAuthz();
        if (authz != null) {
            // authz takes precedence over destination; an unknown type throws from getFactory.
            return getFactory(authTokenProviderFactories, authz.getType()).create(paramsOf(authz.getParams()));
        }
        if (definition.getDestination() != null) {
            // If this gives null, the client gets no authorization interceptor.
            return new ContextAuthTokenProvider().create().get(definition.getDestination());
        }
        return null;
    }

    /**
     * A request whose provider gives no token is sent without the header.
     */
    private static Interceptor authorizationInterceptor(AuthTokenProvider authTokenProvider) {
        return chain -> {
            // Read on every request, so a provider whose token changes is asked afresh each time.
            String token = authTokenProvider.getToken();
            if (token == null) {
                return chain.proceed(chain.request());
            }
            // Always uses the Bearer prefix, so token abc is sent as "Bearer abc". It replaces any
            // Authorization header the request already has.
            return chain.proceed(chain.request().newBuilder()
                    .header("Authorization", AuthType.BEARER.getPrefix() + token)
                    .build());
        };
    }

    private static <F> F getFactory(Map<String, F> factories, String name) {
        F factory = factories != null ? factories.get(name) : null;
        if (factory == null) {
            // The same check applies to token, request and response factories.
            throw new ServiceClientRuntimeException("No factory bean named " + name);
        }
        return factory;
    }

    /**
     * A modifiable copy, as some factories add params of their own.
     */
    private static Map<String, String> paramsOf(Map<String, String> params) {
        // Null params become an empty map, so factories can call get without a null check.
        return new HashMap<>(params != null ? params : Collections.emptyMap());
    }
}
