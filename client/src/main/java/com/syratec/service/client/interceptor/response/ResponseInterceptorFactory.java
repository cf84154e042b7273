package com.syratec.service.client.interceptor.response;

import java.util.Map;

import okhttp3.Interceptor;

/**
 * Creates a response interceptor from its params. Clients name the factory by its bean name.
 */
public interface ResponseInterceptorFactory {
    Interceptor create(Map<String, String> params);
}
