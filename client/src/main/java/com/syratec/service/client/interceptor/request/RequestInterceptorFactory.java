package com.syratec.service.client.interceptor.request;

import java.util.Map;

import okhttp3.Interceptor;

/**
 * Creates a request interceptor from its params. Clients name the factory by its bean name.
 */
public interface RequestInterceptorFactory {
    Interceptor create(Map<String, String> params);
}
