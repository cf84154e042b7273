/*
 * Gathers the tracer and the three factory maps, keyed by name, through setters that each return
 * this, then passes them to a new ServiceClientsFactory in one step; nothing is checked here, so a
 * map left unset reaches the factory as null.
 */
package com.syratec.service.client;

import com.syratec.service.client.auth.AuthTokenProviderFactory;
import com.syratec.service.client.interceptor.request.RequestInterceptorFactory;
import com.syratec.service.client.interceptor.response.ResponseInterceptorFactory;
import com.syratec.trace.F9Tracer;

import java.util.Map;

import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * Collects what the clients factory looks up: the tracer and the factories keyed by bean name.
 */
@Setter
@Accessors(chain = true)
public class ServiceClientsFactoryBuilder {

    private F9Tracer tracer;
    private Map<String, AuthTokenProviderFactory> authTokenProviderFactories;
    private Map<String, RequestInterceptorFactory> requestInterceptorFactories;
    private Map<String, ResponseInterceptorFactory> responseInterceptorFactories;

    /**
     * Each call makes a new factory from the current fields, so reassigning a field later leaves
     * factories already built unchanged.
     */
    public ServiceClientsFactory build() {
        return new ServiceClientsFactory(tracer, authTokenProviderFactories, requestInterceptorFactories,
                responseInterceptorFactories);
    }
}
