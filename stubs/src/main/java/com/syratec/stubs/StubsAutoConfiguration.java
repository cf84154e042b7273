package com.syratec.stubs;

import com.syratec.trace.F9Tracer;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Stand-in for the Spring registration of the maker's libraries: supplies their beans as those
 * libraries would.
 */
@Configuration
public class StubsAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    public F9Tracer f9Tracer() {
        return new F9Tracer();
    }
}
