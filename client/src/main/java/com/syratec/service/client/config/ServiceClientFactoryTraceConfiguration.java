/*
 * Supplies a factory builder option that sets the injected tracer, active only when the tracer
 * class is on the classpath.
 */
package com.syratec.service.client.config;

import com.syratec.trace.F9Tracer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@ConditionalOnClass(F9Tracer.class)
@Configuration
public class ServiceClientFactoryTraceConfiguration {

    @Bean
    public ServiceClientsFactoryConfigOption serviceClientsFactoryConfigTraceOption(@Autowired F9Tracer tracer) {
        // The tracer is set only when the option is later applied to a builder.
        return builder -> builder.setTracer(tracer);
    }

}
