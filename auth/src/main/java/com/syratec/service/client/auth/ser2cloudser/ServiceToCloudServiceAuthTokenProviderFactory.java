/*
 * Turns a params map into a SingleCatAuthTokenProvider whose fetch step posts client credentials
 * to the cloud auth service. create builds the API client through ApiFactory, reads the token type
 * and the two interval params, and hands requestCat to the provider as a supplier. The provider
 * decides when that supplier runs. requestCat maps each answer to a token, to null, or to an
 * exception.
 */
package com.syratec.service.client.auth.ser2cloudser;

import com.syratec.service.client.ServiceClientRuntimeException;
import com.syratec.service.client.auth.AuthTokenProvider;
import com.syratec.service.client.auth.AuthTokenProviderFactory;
import com.syratec.service.client.auth.ClientIdProvider;
import com.syratec.service.client.auth.ClientSecretProvider;
import com.syratec.service.client.auth.SingleCatAuthTokenProvider;
import com.syratec.service.client.auth.exceptions.AuthServiceRejectException;
import com.syratec.service.client.auth.fat2cat.ApiFactory;

import java.io.IOException;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import retrofit2.Response;

/**
 * Creates providers of this service's own CAT, requested from the cloud auth service with the
 * client id and secret.
 */
@Slf4j
@AllArgsConstructor
public class ServiceToCloudServiceAuthTokenProviderFactory implements AuthTokenProviderFactory {

    public static final String AUTH_TOKEN_PROVIDER_NAME = "ser2cloudSer";
    public static final String TOKEN_TYPE_PROP_NAME = "tokenType";
    /**
     * Both values must be whole numbers of milliseconds; a value like "5s" makes create throw
     * NumberFormatException from getMillis.
     */
    public static final String CAT_REFRESH_TIME_INTERVAL_PROP_NAME = "catRefreshTimeIntervalMillis";
    public static final String CAT_WAIT_TIMEOUT_PROP_NAME = "timeoutToWaitRefreshedCatMillis";

    private static final String GRANT_TYPE = "client_credentials";
    private static final String CAT_ERROR_MESSAGE = "Unable to get service CAT token";

    @NonNull
    private final String serviceName;
    @NonNull
    private final ClientIdProvider clientIdProvider;
    @NonNull
    private final ClientSecretProvider clientSecretProvider;

    /**
     * The cloud auth service client is built from the same params (cloudAuthHostname,
     * cloudAuthHttpClient). Absent intervals fall back to SingleCatAuthTokenProvider's defaults.
     */
    @Override
    public AuthTokenProvider create(Map<String, String> params) {
        log.info("Create ServiceToCloudServiceAuthTokenProvider with params: {}", params);
        ServiceToCloudServiceApi api = new ApiFactory<ServiceToCloudServiceApi>().create(params, ServiceToCloudServiceApi.class);
        // May be null; it is sent unchanged on every request.
        String tokenType = params.get(TOKEN_TYPE_PROP_NAME);
        // The lambda captures api and tokenType, so every refresh reuses one client and the same
        // form values. The client id and secret are read again from their providers on each
        // request.
        return new SingleCatAuthTokenProvider(serviceName, () -> requestCat(api, tokenType),
                getMillis(params, CAT_REFRESH_TIME_INTERVAL_PROP_NAME), getMillis(params, CAT_WAIT_TIMEOUT_PROP_NAME));
    }

    /**
     * A 401 or 403 answer is a rejection, which stops the refreshing. Any other failed answer
     * gives no token, so the request is retried later.
     */
    private CloudAuthToken requestCat(ServiceToCloudServiceApi api, String tokenType) {
        Response<CloudAuthToken> response;
        try {
            // execute() runs the request on the calling thread and blocks until the answer arrives
            // or an I/O failure occurs.
            response = api.getToken(GRANT_TYPE, clientIdProvider.getClientId(), clientSecretProvider.getClientSecret(),
                    serviceName, tokenType).execute();
        } catch (IOException e) {
            // A network failure becomes unchecked, with the IOException kept as its cause.
            throw new ServiceClientRuntimeException(CAT_ERROR_MESSAGE, e);
        }
        // This check runs before isSuccessful, so these two codes throw instead of being logged
        // and turned into null.
        if (response.code() == 401 || response.code() == 403) {
            throw new AuthServiceRejectException(serviceName + " CAT request was rejected with code " + response.code());
        }
        if (!response.isSuccessful()) {
            // Only the status code is logged, not the body.
            log.error("{}: {}", CAT_ERROR_MESSAGE, response.code());
            return null;
        }
        // Can still be null, for example for a 204 answer that has no body.
        return response.body();
    }

    private static long getMillis(Map<String, String> params, String propName) {
        String value = params.get(propName);
        // For example, "30000" gives 30000, and a missing key gives 0.
        return value != null ? Long.parseLong(value) : 0;
    }
}
