/*
 * Looks up the ClientIdProvider and ClientSecretProvider beans whose names are given in the
 * params, then delegates to a new ProvisioningAuthTokenProviderFactory for this service. The bean
 * lookups run on each create call, so the named beans only need to exist by the time create is
 * called.
 */
package com.syratec.service.client.auth;

import com.syratec.service.client.auth.provision.ProvisioningAuthTokenProviderFactory;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.context.ApplicationContext;

@Slf4j
@AllArgsConstructor
public class ProxyProvisioningAuthTokenProviderFactory implements AuthTokenProviderFactory {

    private final String serviceName;
    private final ApplicationContext applicationContext;

    @Override
    public AuthTokenProvider create(Map<String, String> params) {
        log.debug("Create ServiceToCloudServiceAuthTokenProvider");
        // The parameter keys are the constants defined on ProxyS2SAuthTokenProviderFactory, so
        // both proxy factories read their credential bean names from the same keys.
        ClientIdProvider clientIdProvider = applicationContext.getBean(params.get(ProxyS2SAuthTokenProviderFactory.CLIENT_ID_PROVIDER_BEAN_NAME), ClientIdProvider.class);
        ClientSecretProvider clientSecretProvider = applicationContext.getBean(params.get(ProxyS2SAuthTokenProviderFactory.CLIENT_SECRET_PROVIDER_BEAN_NAME), ClientSecretProvider.class);


        // The full params map is passed on, so the delegate also sees the two bean-name entries.
        return new ProvisioningAuthTokenProviderFactory(serviceName, clientIdProvider, clientSecretProvider).create(params);
    }
}
