/*
 * Wraps ServiceToCloudServiceAuthTokenProviderFactory so that its credential providers are chosen
 * per call. Each create looks up the ClientIdProvider and ClientSecretProvider beans named in the
 * params from the application context, then builds a new inner factory for this service and asks
 * it for a provider.
 */
package com.syratec.service.client.auth;

import com.syratec.service.client.auth.ser2cloudser.ServiceToCloudServiceAuthTokenProviderFactory;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.context.ApplicationContext;

@Slf4j
@AllArgsConstructor
public class ProxyS2SAuthTokenProviderFactory implements AuthTokenProviderFactory {


    /**
     * These are keys in the create params whose values are bean names, not the client id or secret
     * themselves; ProxyProvisioningAuthTokenProviderFactory reads the same keys.
     */
    public static final String CLIENT_ID_PROVIDER_BEAN_NAME = "clientIdProviderBeanName";
    public static final String CLIENT_SECRET_PROVIDER_BEAN_NAME = "clientSecretProviderBeanName";

    private final String serviceName;
    private final ApplicationContext applicationContext;

    @Override
    public AuthTokenProvider create(Map<String, String> params) {
        log.debug("Create ServiceToCloudServiceAuthTokenProvider");
        ClientIdProvider clientIdProvider = applicationContext.getBean(params.get(CLIENT_ID_PROVIDER_BEAN_NAME), ClientIdProvider.class);
        ClientSecretProvider clientSecretProvider = applicationContext.getBean(params.get(CLIENT_SECRET_PROVIDER_BEAN_NAME), ClientSecretProvider.class);

        // A new inner factory is built on each call and receives the unchanged params map.
        return new ServiceToCloudServiceAuthTokenProviderFactory(serviceName, clientIdProvider, clientSecretProvider).create(params);
    }

}
