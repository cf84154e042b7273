package com.syratec.stubs;

import com.syratec.foundation.discovery.CloudConfigurationManager;
import com.syratec.trace.F9Tracer;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Stand-in for the Spring registration of the maker's libraries: supplies their beans as those
 * libraries would.
 */
@Configuration
@EnableConfigurationProperties
public class StubsAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    public F9Tracer f9Tracer() {
        return new F9Tracer();
    }

    /**
     * The domains come from the settings under cloud.domains.
     */
    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "cloud")
    public CloudConfigurationManager cloudConfigurationManager() {
        return new CloudConfigurationManager();
    }
}
