package com.syratec.foundation.discovery;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;
import lombok.Setter;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Stand-in for the maker's discovery library: the domains' cloud configurations, bound from the
 * settings under cloud.domains (cloud.domains.&lt;domainId&gt;.email-service-url), and Retrofit
 * clients of the services they name, plain text through the scalars converter and JSON through
 * Jackson.
 */
public class CloudConfigurationManager {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    @Getter
    @Setter
    private Map<Long, CloudConfiguration> domains = new HashMap<>();

    private final Map<String, Object> services = new ConcurrentHashMap<>();

    /**
     * Gives null for a domain without configuration.
     */
    public CloudConfiguration getConfigurationForDomain(long domainId) {
        return domains.get(domainId);
    }

    /**
     * Gives a client of that interface on the domain's email service, built once per domain.
     */
    public <T> T getService(Class<T> serviceClass, long domainId) {
        CloudConfiguration configuration = getConfigurationForDomain(domainId);
        if (configuration == null) {
            throw new IllegalArgumentException("Cloud configuration is not defined for domain " + domainId);
        }
        return serviceClass.cast(services.computeIfAbsent(serviceClass.getName() + "@" + domainId, key -> new Retrofit.Builder()
                .baseUrl(configuration.getEmailServiceUrl())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create(MAPPER))
                .build()
                .create(serviceClass)));
    }
}
