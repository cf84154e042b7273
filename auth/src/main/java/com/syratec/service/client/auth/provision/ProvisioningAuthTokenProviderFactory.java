/*
 * Issues provisioning tokens by delegating to a ServiceToCloudServiceAuthTokenProviderFactory
 * built once from the service name and the client id and secret providers. Each create call only
 * tags the params with this factory's token type before passing them on.
 */
package com.syratec.service.client.auth.provision;

import com.syratec.service.client.auth.AuthTokenProvider;
import com.syratec.service.client.auth.AuthTokenProviderFactory;
import com.syratec.service.client.auth.ClientIdProvider;
import com.syratec.service.client.auth.ClientSecretProvider;
import com.syratec.service.client.auth.ser2cloudser.ServiceToCloudServiceAuthTokenProviderFactory;

import java.util.Map;

import lombok.NonNull;

public class ProvisioningAuthTokenProviderFactory implements AuthTokenProviderFactory {

    public static final String AUTH_TOKEN_PROVIDER_NAME = "provisioning";

    private final ServiceToCloudServiceAuthTokenProviderFactory factory;

    public ProvisioningAuthTokenProviderFactory(
        @NonNull String serviceName,
        @NonNull ClientIdProvider clientIdProvider,
        @NonNull ClientSecretProvider clientSecretProvider) {

        this.factory = new ServiceToCloudServiceAuthTokenProviderFactory(
            serviceName, clientIdProvider, clientSecretProvider);
    }


    @Override
    public AuthTokenProvider create(Map<String, String> params) {
        // Writes into the caller's map, so params must be mutable; a Map.of map throws
        // UnsupportedOperationException, and any existing tokenType is overwritten.
        params.put("tokenType", AUTH_TOKEN_PROVIDER_NAME);
        return factory.create(params);
    }
}
