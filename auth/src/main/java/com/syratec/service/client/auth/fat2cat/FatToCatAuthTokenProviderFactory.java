/*
 * Builds providers that exchange a FAT for a CAT through the cloud auth service. The params map
 * picks one of two paths: the plain exchange sends the FAT string from a FatProvider as a bearer
 * header, and the domain-based exchange sends a DomainFat's token id with its org id as the
 * domain. Both paths build a retrofit API through ApiFactory and wrap its call in a converter that
 * turns any failure into ServiceClientRuntimeException. That converter and the FAT source go to
 * DynamicCatProvider with a cache limit. FAT sources are looked up by the fatProvider param in
 * maps given at construction.
 */
package com.syratec.service.client.auth.fat2cat;

import com.syratec.service.client.ServiceClientRuntimeException;
import com.syratec.service.client.auth.AuthTokenProvider;
import com.syratec.service.client.auth.AuthTokenProviderFactory;
import com.syratec.service.client.auth.AuthType;
import com.syratec.service.client.auth.DomainFat;
import com.syratec.service.client.auth.DynamicCatProvider;
import com.syratec.service.client.auth.FatProvider;
import com.syratec.service.client.auth.ser2cloudser.CloudAuthToken;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import okhttp3.ResponseBody;

import retrofit2.Response;

@Slf4j
public class FatToCatAuthTokenProviderFactory implements AuthTokenProviderFactory {
    public static final String AUTH_TOKEN_PROVIDER_NAME = "fat2cat";
    public static final String FAT_PROVIDER_PROP_NAME = "fatProvider";
    public static final String MAX_CACHED_CAT_NUMBER_PROP_NAME = "maxCachedCatNumber";
    public static final String IS_DOMAIN_BASED_PROP_NAME = "domainBased";

    private static final String FAT_TO_CAT_ERROR_MESSAGE = "Unable to get FAT based CAT token";

    private final Map<String, FatProvider> fatProviders;

    private final Map<String, Supplier<DomainFat>> domainFatProviders;

    public FatToCatAuthTokenProviderFactory() {
        this(null, null);
    }

    public FatToCatAuthTokenProviderFactory(Map<String, FatProvider> fatProviders) {
        this(fatProviders, null);
    }

    public FatToCatAuthTokenProviderFactory(Map<String, FatProvider> fatProviders,
                                            Map<String, Supplier<DomainFat>> domainFatProviders) {
        // Null maps become empty maps, so a lookup for an unknown name returns null rather than
        // throwing.
        this.fatProviders = fatProviders != null ? fatProviders : Collections.emptyMap();
        this.domainFatProviders = domainFatProviders != null ? domainFatProviders : Collections.emptyMap();
    }

    @Override
    public AuthTokenProvider create(Map<String, String> params) {
        // Both lookups read the same fatProvider key, so the name must be registered in the map
        // that matches the chosen mode.
        return create(params, getAuthTokenProvider(params), getDomainFatProvider(params));
    }

    public AuthTokenProvider create(Map<String, String> params, FatProvider fatProvider) {
        return create(params, fatProvider, getDomainFatProvider(params));
    }

    public AuthTokenProvider create(Map<String, String> params, FatProvider fatProvider,
                                    Supplier<DomainFat> domainFatProvider) {
        // Boolean.valueOf gives true only for "true" in any case; a missing key or any other value
        // selects the plain exchange.
        boolean isDomainBasedExchanger = Boolean.valueOf(params.get(IS_DOMAIN_BASED_PROP_NAME));
        if (isDomainBasedExchanger) {
            ToCatConversionClient<DomainFat> fat2CatConversionClient = createDomainFat2CatConversionClient(params);
            return createImpl(params, domainFatProvider, createFat2CatConverterImpl(fat2CatConversionClient));
        }
        ToCatConversionClient<String> fat2CatConversionClient = createFatToCatConversionClient(params);
        // The method reference binds its receiver here, so a null fatProvider fails now with
        // NullPointerException, not on the first token request.
        return createImpl(params, fatProvider::getToken, createFat2CatConverterImpl(fat2CatConversionClient));
    }

    private <T> AuthTokenProvider createImpl(Map<String, String> params,
                                             Supplier<T> fatProvider,
                                             Function<T, CloudAuthToken> toCatConverter
    ) {
        log.info("Create FatToCatAuthTokenProvider with params: {}", params);
        // Stays 0 when the property is absent; a non-numeric value such as "ten" makes parseInt
        // throw NumberFormatException.
        int maxCachedCatNumber = 0;
        if (params.containsKey(MAX_CACHED_CAT_NUMBER_PROP_NAME)) {
            maxCachedCatNumber = Integer.parseInt(params.get(MAX_CACHED_CAT_NUMBER_PROP_NAME));
        }
        return new DynamicCatProvider<>("FAT based", toCatConverter, fatProvider, maxCachedCatNumber);
    }

    private ToCatConversionClient<String> createFatToCatConversionClient(Map<String, String> params) {
        FatToCatApi fatToCatApi = new ApiFactory<FatToCatApi>().create(params, FatToCatApi.class);
        // The call runs synchronously each time a FAT is converted, with the header built as the
        // bearer prefix plus the raw FAT.
        return fat -> fatToCatApi.getToken(AuthType.BEARER.getPrefix() + fat).execute();
    }

    private ToCatConversionClient<DomainFat> createDomainFat2CatConversionClient(Map<String, String> params) {
        FatToCatByDomainApi fatToCatByDomainApi = new ApiFactory<FatToCatByDomainApi>()
            .create(params, FatToCatByDomainApi.class);
        // The token id goes into the Authorization header and the org id fills the domainId path
        // segment.
        return fat -> fatToCatByDomainApi.getToken(AuthType.BEARER.getPrefix() + fat.getTokenId(), fat.getOrgId()).execute();
    }

    private <T> Function<T, CloudAuthToken> createFat2CatConverterImpl(@NonNull ToCatConversionClient<T> fat2CatConversionClient) {
        return fat -> {
            try {
                Response<CloudAuthToken> response = fat2CatConversionClient.request(fat);
                CloudAuthToken cloudAuthToken = response.body();
                // A non-2xx status or an empty body both count as failure. The log shows the error
                // body when present, otherwise the HTTP status message.
                if (!response.isSuccessful() || cloudAuthToken == null) {
                    ResponseBody errorBody = response.errorBody();
                    log.error("{}: {}", FAT_TO_CAT_ERROR_MESSAGE, Objects.isNull(errorBody) ? response.message() : errorBody.string());
                    throw new ServiceClientRuntimeException(FAT_TO_CAT_ERROR_MESSAGE);
                } else {
                    return cloudAuthToken;
                }
            } catch (IOException e) {
                // Reached both for transport errors from execute and for failures while reading
                // the error body above.
                log.error(FAT_TO_CAT_ERROR_MESSAGE, e);
                throw new ServiceClientRuntimeException(FAT_TO_CAT_ERROR_MESSAGE, e);
            }
        };
    }

    /**
     * Returns null when params is null, when the name is absent, or when no provider is registered
     * under it.
     */
    private FatProvider getAuthTokenProvider(Map<String, String> params) {
        String fatProviderName = params != null ? params.get(FAT_PROVIDER_PROP_NAME) : null;
        return fatProviderName != null ? fatProviders.get(fatProviderName) : null;
    }

    private Supplier<DomainFat> getDomainFatProvider(Map<String, String> params) {
        String domainFatProviderName = params != null ? params.get(FAT_PROVIDER_PROP_NAME) : null;
        return domainFatProviderName != null ? domainFatProviders.get(domainFatProviderName) : null;
    }
}
