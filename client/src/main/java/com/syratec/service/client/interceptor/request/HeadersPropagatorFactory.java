package com.syratec.service.client.interceptor.request;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import okhttp3.Interceptor;
import okhttp3.Request;

import org.apache.commons.lang3.StringUtils;

/**
 * Creates interceptors that copy headers of the request being served onto each outgoing request.
 */
@Slf4j
@AllArgsConstructor
public class HeadersPropagatorFactory implements RequestInterceptorFactory {

    public static final String HEADERS_PROP_NAME = "headers";

    private final ContextHeadersProvider contextHeadersProvider;

    /**
     * Param headers names the headers to copy, comma separated; names match in any case, and
     * every value of a header is copied.
     */
    @Override
    public Interceptor create(Map<String, String> params) {
        log.info("Create headers propagator with params: {}", params);
        List<String> headerNames = Arrays.stream(StringUtils.split(params.getOrDefault(HEADERS_PROP_NAME, ""), ','))
                .map(String::trim)
                .filter(StringUtils::isNotBlank)
                .collect(Collectors.toList());
        return chain -> {
            Request.Builder request = chain.request().newBuilder();
            contextHeadersProvider.getHeaders().entries().stream()
                    .filter(header -> headerNames.stream().anyMatch(header.getKey()::equalsIgnoreCase))
                    .forEach(header -> request.addHeader(header.getKey(), header.getValue()));
            return chain.proceed(request.build());
        };
    }
}
