/*
 * Collects settings for one Retrofit interface and turns them into a client in build(). The
 * setters only store values and return the builder for chaining. build() reads the values once, in
 * a fixed order: timeouts go onto an OkHttpClient.Builder, then the added interceptors, then an
 * optional logging interceptor, then a Retrofit.Builder with base URL, converters and call
 * adapters. The HTTP client type and the destination are only logged, and the client built is
 * always OkHttp.
 */
package com.syratec.service.client;

import com.syratec.service.client.config.HttpClientConfig;
import com.syratec.service.client.config.RequestDestination;
import com.syratec.service.client.config.RequestLogLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds a Retrofit client of an interface on OkHttp. Unset settings keep the defaults: the
 * default HTTP client type, OkHttp's timeouts, no logging, and the scalars then Jackson converters.
 *
 * @param <T> type of retrofit interface.
 */
@Slf4j
public class ServiceClientBuilder<T> {

    private final String url;
    private final Class<T> api;
    /**
     * Starts at the default and never becomes null, because the setter maps null back to the
     * default.
     */
    private HttpClientType httpClientType = HttpClientType.getDefault();
    private RequestDestination requestDestination;
    private HttpClientConfig httpClientConfig;
    /**
     * Final and only appended to; build() reads it without clearing it, so a second build() call
     * reuses the same interceptors.
     */
    private final List<Interceptor> interceptors = new ArrayList<>();
    private List<Converter.Factory> converters;
    private List<CallAdapter.Factory> callAdapters;
    private RequestLogLevel logLevel;

    public ServiceClientBuilder(String url, Class<T> api) {
        this.url = url;
        this.api = api;
    }

    public ServiceClientBuilder<T> setHttpClientType(HttpClientType httpClientType) {
        this.httpClientType = httpClientType != null ? httpClientType : HttpClientType.getDefault();
        return this;
    }

    public ServiceClientBuilder<T> setRequestDestination(RequestDestination requestDestination) {
        this.requestDestination = requestDestination;
        return this;
    }

    public ServiceClientBuilder<T> setHttpClientConfig(HttpClientConfig httpClientConfig) {
        this.httpClientConfig = httpClientConfig;
        return this;
    }

    /**
     * Interceptors run in the order they are added, before the logging one.
     */
    public ServiceClientBuilder<T> addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    public ServiceClientBuilder<T> setConverters(List<Converter.Factory> converters) {
        this.converters = converters;
        return this;
    }

    public ServiceClientBuilder<T> setCallAdapters(List<CallAdapter.Factory> callAdapters) {
        this.callAdapters = callAdapters;
        return this;
    }

    public ServiceClientBuilder<T> setLogLevel(RequestLogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public T build() {
        log.debug("Build {} client of {} on {} for {} destination", httpClientType, api.getName(), url, requestDestination);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // A null config, or any null timeout in it, leaves OkHttp's own value for that timeout.
        if (httpClientConfig != null) {
            if (httpClientConfig.getConnectTimeout() != null) {
                httpClient.connectTimeout(httpClientConfig.getConnectTimeout());
            }
            if (httpClientConfig.getReadTimeout() != null) {
                httpClient.readTimeout(httpClientConfig.getReadTimeout());
            }
            if (httpClientConfig.getWriteTimeout() != null) {
                httpClient.writeTimeout(httpClientConfig.getWriteTimeout());
            }
        }
        // These are added before the logging interceptor, so the log shows the request as they
        // changed it, for example with the Authorization header already set.
        interceptors.forEach(httpClient::addInterceptor);
        if (logLevel != null && logLevel != RequestLogLevel.NONE) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(log::info);
            // The level is looked up by name, so each RequestLogLevel constant must match an
            // HttpLoggingInterceptor.Level constant of the same name; BASIC maps to BASIC. Log
            // lines go to this class's logger at info.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.valueOf(logLevel.name()));
            httpClient.addInterceptor(loggingInterceptor);
        }

        // Retrofit rejects a base URL whose path does not end in a slash, so url must end with one
        // when it has path segments.
        Retrofit.Builder retrofit = new Retrofit.Builder().baseUrl(url).client(httpClient.build());
        // A null or empty list falls back to scalars, then Jackson. Retrofit asks converter
        // factories in the order they were added, so scalars handles String bodies before Jackson
        // sees them.
        List<Converter.Factory> converterFactories = converters == null || converters.isEmpty()
                ? Arrays.asList(ScalarsConverterFactory.create(), JacksonConverterFactory.create())
                : converters;
        converterFactories.forEach(retrofit::addConverterFactory);
        // Without call adapters only Retrofit's built-in ones apply.
        if (callAdapters != null) {
            callAdapters.forEach(retrofit::addCallAdapterFactory);
        }
        // create throws if api is not an interface.
        return retrofit.build().create(api);
    }
}
