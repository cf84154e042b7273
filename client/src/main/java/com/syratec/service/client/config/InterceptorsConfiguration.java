/*
 * Defines the request-interceptor beans. A Spring-based ContextHeadersProvider is created once and
 * injected into the headers propagator factory, and a CustomHeaderAppender factory is registered
 * under its own name.
 */
package com.syratec.service.client.config;

import com.syratec.service.client.interceptor.request.ContextHeadersProvider;
import com.syratec.service.client.interceptor.request.CustomHeaderAppender;
import com.syratec.service.client.interceptor.request.HeadersPropagatorFactory;
import com.syratec.service.client.interceptor.request.RequestInterceptorFactory;
import com.syratec.service.client.interceptor.request.SpringContextHeaderProvider;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class InterceptorsConfiguration {

    /**
     * Supplies the context headers that the propagator factory below forwards; it is the parameter
     * injected into that bean method.
     */
    @Bean
    public ContextHeadersProvider contextHeadersProvider() {
        return new SpringContextHeaderProvider();
    }

    @Bean("customHeaderAppender")
    public RequestInterceptorFactory customHeaderAppenderFactory() {
        return new CustomHeaderAppender.Factory();
    }

    /**
     * One factory is registered under two names, so either name resolves to the same singleton
     * instance.
     */
    @Bean({"headersPropagator", "f9HeadersPropagator"})
    public RequestInterceptorFactory f9HeadersPropagatorFactory(ContextHeadersProvider contextHeadersProvider) {
        return new HeadersPropagatorFactory(contextHeadersProvider);
    }
}
