/*
 * Builds a retrofit client for a given interface from a string property map, pointed at the cloud
 * auth service on the host named by the cloudAuthHostname property. The base URL is that hostname
 * with the fixed service path appended, and the HTTP client type comes from an optional property,
 * falling back to the default type. Every client is marked with the CLOUD request destination, and
 * no state is kept between calls.
 */
package com.syratec.service.client.auth.fat2cat;

import com.syratec.service.client.HttpClientType;
import com.syratec.service.client.ServiceClientBuilder;
import com.syratec.service.client.ServiceClientRuntimeException;
import com.syratec.service.client.config.RequestDestination;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

/**
 * Creates retrofit API instance suitable for fat2cat communication.
 *
 * @param <T> type of retrofit interface.
 */
@Slf4j
public class ApiFactory<T> {

    public static final String CLOUD_AUTH_HOSTNAME_PROP_NAME = "cloudAuthHostname";
    public static final String CLOUD_AUTH_CLIENT_HTTP_CLIENT_PROP_NAME = "cloudAuthHttpClient";

    private static final String CLOUD_AUTH_SERVICE_BASE_URL = "cloudauthsvcs/";

    public T create(Map<String, String> params, Class<T> apiDefinition) {
        ServiceClientBuilder<T> builder = new ServiceClientBuilder<>(getUrl(params), apiDefinition)
            .setHttpClientType(getClient(params))
            .setRequestDestination(RequestDestination.CLOUD);
        return builder.build();
    }

    private String getUrl(Map<String, String> params) {
        String cloudAuthHostname = params.get(CLOUD_AUTH_HOSTNAME_PROP_NAME);
        // A missing, empty or whitespace-only hostname stops creation here, before any client is
        // built.
        if (StringUtils.isBlank(cloudAuthHostname)) {
            throw new ServiceClientRuntimeException(CLOUD_AUTH_HOSTNAME_PROP_NAME + " property must be provided.");
        }
        return cloudAuthHostname.endsWith("/") ?
            cloudAuthHostname + CLOUD_AUTH_SERVICE_BASE_URL :
            cloudAuthHostname + "/" + CLOUD_AUTH_SERVICE_BASE_URL;
    }

    private HttpClientType getClient(Map<String, String> params) {
        String specifiedHttpClient = params.get(CLOUD_AUTH_CLIENT_HTTP_CLIENT_PROP_NAME);
        if (specifiedHttpClient != null) {
            // The property value is passed by name as it stands, so it must match a constant name
            // of HttpClientType exactly.
            return HttpClientType.valueOf(specifiedHttpClient);
        } else {
            log.warn("cloudAuthHttpClient property wasn't found. Try to use default http client.");
            return HttpClientType.getDefault();
        }
    }
}
