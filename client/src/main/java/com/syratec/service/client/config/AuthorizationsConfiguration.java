/*
 * Registers AuthTokenProviderFactory beans under fixed names such as staticToken, contextFat,
 * contextCat, provisioning, ser2cloudSer, fat2cat and fatHolder. The two proxy factories receive
 * the application name and the ApplicationContext, which they use to look up credential provider
 * beans by name when a provider is created. The context-based factories are registered only when
 * the named ExecutionContextHolder class is on the classpath.
 */
package com.syratec.service.client.config;

import com.syratec.service.client.auth.AuthTokenProviderFactory;
import com.syratec.service.client.auth.ContextCatAuthTokenProvider;
import com.syratec.service.client.auth.ContextFatAuthTokenProvider;
import com.syratec.service.client.auth.DomainFat;
import com.syratec.service.client.auth.FatProvider;
import com.syratec.service.client.auth.ProxyProvisioningAuthTokenProviderFactory;
import com.syratec.service.client.auth.ProxyS2SAuthTokenProviderFactory;
import com.syratec.service.client.auth.StaticAuthTokenProvider;
import com.syratec.service.client.auth.fat2cat.FatAuthTokenProvider;
import com.syratec.service.client.auth.fat2cat.FatToCatAuthTokenProviderFactory;

import java.util.Map;
import java.util.function.Supplier;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AuthorizationsConfiguration {

    /**
     * The spring.application.name property is required; without a default, an unresolvable
     * placeholder makes creation of this configuration fail. The value is passed to both proxy
     * factories as their service name.
     */
    @Value("${spring.application.name}")
    private String appName;

    @Bean("staticToken")
    public AuthTokenProviderFactory staticAuthTokenProviderFactory() {
        return new StaticAuthTokenProvider.Factory();
    }

    /**
     * This bean exists only when ExecutionContextHolder can be loaded; otherwise the name
     * contextFat is not defined.
     */
    @ConditionalOnClass(name = "com.syratec.service.commons.context.ExecutionContextHolder")
    @Bean("contextFat")
    public AuthTokenProviderFactory contextFatAuthTokenProviderFactory() {
        return new ContextFatAuthTokenProvider.Factory();
    }

    @ConditionalOnClass(name = "com.syratec.service.commons.context.ExecutionContextHolder")
    @Bean("contextCat")
    public AuthTokenProviderFactory contextCatAuthTokenProviderFactory() {
        return new ContextCatAuthTokenProvider.Factory();
    }

    /**
     * The factory receives the whole context so that it can resolve credential providers by bean
     * name on each create call.
     */
    @Bean("provisioning")
    public AuthTokenProviderFactory provisioningAuthTokenProviderFactory(ApplicationContext applicationContext) {
        return new ProxyProvisioningAuthTokenProviderFactory(appName, applicationContext);
    }

    @Bean("ser2cloudSer")
    public AuthTokenProviderFactory serviceToCloudServiceAuthTokenProviderFactory(ApplicationContext applicationContext) {
        return new ProxyS2SAuthTokenProviderFactory(appName, applicationContext);
    }

    /**
     * Each map is keyed by bean name. With required=false, this bean can still be created when no
     * FatProvider or Supplier<DomainFat> beans are defined.
     */
    @Bean("fat2cat")
    public AuthTokenProviderFactory fatToCatAuthTokenProviderFactory(@Autowired(required = false) Map<String, FatProvider> fatProviders, @Autowired(required = false) Map<String, Supplier<DomainFat>> domainFatProviders) {
        return new FatToCatAuthTokenProviderFactory(fatProviders, domainFatProviders);
    }

    /**
     * Takes no dependencies and is registered on every classpath, unlike the context-based
     * factories.
     */
    @Bean("fatHolder")
    public AuthTokenProviderFactory fatAuthTokenProviderFactory() {
        return new FatAuthTokenProvider.Factory();
    }
}
