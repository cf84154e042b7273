/*
 * Spring configuration that assembles Retrofit-based service clients from imported converter,
 * trace, authorization and interceptor configurations. Optional factory maps are injected by bean
 * name and passed into a builder, which any config option beans may then adjust before the
 * ServiceClientsFactory is built. The remaining beans form a chain through parameters that their
 * bodies never read, so each one is created only after the one before it: CommonBeanDescriptions,
 * CommonBeanConfiguration, ServiceClientsYamlDefinition, RetrofitClientConfiguration and finally
 * RetrofitBeanPostProcessor.
 */
package com.syratec.service.client.config;

import com.syratec.service.client.ServiceClientsFactory;
import com.syratec.service.client.ServiceClientsFactoryBuilder;
import com.syratec.service.client.annotation.ServiceClientConverter;
import com.syratec.service.client.auth.AuthTokenProviderFactory;
import com.syratec.service.client.config.converter.ConverterConfiguration;
import com.syratec.service.client.interceptor.request.RequestInterceptorFactory;
import com.syratec.service.client.interceptor.response.ResponseInterceptorFactory;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@EnableConfigurationProperties
@AutoConfigureAfter({ConverterConfiguration.class, ServiceClientFactoryTraceConfiguration.class, AuthorizationsConfiguration.class, InterceptorsConfiguration.class})
@Import({ConverterConfiguration.class,
        ServiceClientFactoryTraceConfiguration.class,
        AuthorizationsConfiguration.class,
        InterceptorsConfiguration.class
})
public class RetrofitClientAutoConfiguration {

    // These are keyed by bean name. Each map is null when no bean of that type exists.
    @Autowired(required = false)
    private Map<String, AuthTokenProviderFactory> authTokenProviderFactories;

    @Autowired(required = false)
    private Map<String, RequestInterceptorFactory> requestInterceptorFactories;

    @Autowired(required = false)
    private Map<String, ResponseInterceptorFactory> responseInterceptorFactories;

    @Bean
    public ServiceClientsFactory serviceClientsFactory(@Autowired(required = false) List<ServiceClientsFactoryConfigOption> serviceClientsFactoryConfigOptions) {
        // Each of the three maps may be null here, so the builder must accept null for any of
        // them.
        ServiceClientsFactoryBuilder builder = new ServiceClientsFactoryBuilder()
                .setAuthTokenProviderFactories(authTokenProviderFactories)
                .setRequestInterceptorFactories(requestInterceptorFactories)
                .setResponseInterceptorFactories(responseInterceptorFactories);
        // The list is null when no ServiceClientsFactoryConfigOption beans exist, because the
        // parameter is not required. Options run in list order on the same builder, so a later
        // option can overwrite a setting made by an earlier one.
        if (serviceClientsFactoryConfigOptions != null) {
            serviceClientsFactoryConfigOptions.stream().forEach(option -> option.apply(builder));
        }
        return builder.build();
    }

    // The parameter is unused; it only makes AuthorizationsConfiguration get created first. The
    // same "apis" prefix also binds ServiceClientsYamlDefinition.
    @Bean
    @ConfigurationProperties(prefix = "apis")
    public CommonBeanDescriptions commonBeanDescriptions(
            @Autowired AuthorizationsConfiguration authorizationsConfiguration

    ) {
        return new CommonBeanDescriptions();
    }

    // The parameter is unused; it makes the bound CommonBeanDescriptions exist before this bean is
    // created.
    @Bean
    public CommonBeanConfiguration commonBeanConfiguration(
            @Autowired CommonBeanDescriptions commonBeanDescriptions
    ) {
        return new CommonBeanConfiguration();
    }

    // The parameter is unused; it orders creation after CommonBeanConfiguration before the "apis"
    // properties are bound to the returned object.
    @Bean
    @ConfigurationProperties(prefix = "apis")
    public ServiceClientsYamlDefinition serviceClientsConfiguration(@Autowired CommonBeanConfiguration commonBeanConfiguration) {
        return new ServiceClientsYamlDefinition();
    }

    @Bean
    public ServiceClientConverter serviceClientConverter() {
        return new ServiceClientConverter();
    }

    // Neither parameter is read; they only make the YAML definition and the common configuration
    // exist first.
    @Bean
    public RetrofitClientConfiguration retrofitClientConfiguration(
            @Autowired ServiceClientsYamlDefinition serviceClientsYamlDefinition,
            @Autowired CommonBeanConfiguration commonBeanConfiguration) {

        return new RetrofitClientConfiguration();
    }

    // Only the YAML definition reaches the post-processor; the RetrofitClientConfiguration
    // parameter just forces that bean to be created first.
    @Bean
    RetrofitBeanPostProcessor retrofitBeanPostProcessor(
            @Autowired RetrofitClientConfiguration retrofitClientConfiguration,
            @Autowired ServiceClientsYamlDefinition serviceClientsYamlDefinition) {
        return new RetrofitBeanPostProcessor(serviceClientsYamlDefinition);
    }
}
