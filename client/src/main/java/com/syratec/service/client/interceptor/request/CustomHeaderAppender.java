package com.syratec.service.client.interceptor.request;

import java.io.IOException;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds fixed headers to every request.
 */
@AllArgsConstructor
public class CustomHeaderAppender implements Interceptor {

    private final Map<String, String> headers;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder request = chain.request().newBuilder();
        headers.forEach(request::addHeader);
        return chain.proceed(request.build());
    }

    @Slf4j
    public static class Factory implements RequestInterceptorFactory {

        /**
         * Each param is a header: its key is the name, its value the value.
         */
        @Override
        public Interceptor create(Map<String, String> params) {
            log.info("Create CustomHeaderAppender with params: {}", params);
            return new CustomHeaderAppender(params);
        }
    }
}
