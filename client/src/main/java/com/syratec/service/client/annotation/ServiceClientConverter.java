/*
 * Turns the @ServiceClient attributes of a scanned bean definition into a ServiceClientDefinition.
 * The name and url are resolved against the Spring environment, enum and boolean attributes are
 * parsed leniently so that bad input becomes null, and bean-reference and list attributes are
 * handed to ToBeanConverter and ToListConverter. Both converters are built in setBeanFactory, so
 * convert can only run after the container has set the bean factory; until then the converter
 * fields are null.
 */
package com.syratec.service.client.annotation;

import com.syratec.service.client.HttpClientType;
import com.syratec.service.client.ServiceClientRuntimeException;
import com.syratec.service.client.config.AuthorizationConfig;
import com.syratec.service.client.config.HttpClientConfig;
import com.syratec.service.client.config.InterceptorsConfig;
import com.syratec.service.client.config.RequestDestination;
import com.syratec.service.client.config.RequestLogLevel;
import com.syratec.service.client.config.ServiceClientDefinition;
import com.syratec.service.client.config.converter.ToBeanConverter;
import com.syratec.service.client.config.converter.ToListConverter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.io.ResourceLoader;
import org.springframework.util.StringUtils;

/**
 * Creates ServiceClientDefinition from {@link AnnotatedBeanDefinition}
 */
@Slf4j
public class ServiceClientConverter implements BeanFactoryAware {

    /**
     * Used only by resolve, which replaces placeholders only when this loader is a
     * ConfigurableApplicationContext.
     */
    @Autowired
    private ResourceLoader resourceLoader;

    @Autowired
    private BeanFactory beanFactory;

    /**
     * Built in setBeanFactory on top of toBeanConverter, so list entries are resolved the same way
     * as single bean references.
     */
    private ToListConverter toListConverter;

    private ToBeanConverter toBeanConverter;

    public ServiceClientDefinition convert(AnnotatedBeanDefinition annotatedBeanDefinition) {

        Map<String, Object> attributes = annotatedBeanDefinition.getMetadata().getAnnotationAttributes(ServiceClient.class.getCanonicalName());
        String beanClassName = annotatedBeanDefinition.getBeanClassName();

        // The name is required, so a missing name throws ServiceClientRuntimeException before any
        // part of the definition is built.
        String serviceName = getName(attributes, beanClassName);
        String endPointUrl = getUrl(attributes, serviceName);

        ServiceClientDefinition serviceClientDefinition = new ServiceClientDefinition();
        serviceClientDefinition.setName(serviceName);
        serviceClientDefinition.setUrl(endPointUrl);
        serviceClientDefinition.setApiClass(beanClassName);
        serviceClientDefinition.setClientType(parseClientType(attributes));
        serviceClientDefinition.setDestination(parseDestination(attributes));
        // These strings are passed on without placeholder resolution, unlike name and url, and the
        // result is cast to the config type, so a referenced object of another type fails with
        // ClassCastException.
        serviceClientDefinition.setHttpClientConfig((HttpClientConfig) toBeanConverter.convert((String) attributes.get("httpClientConfig")));
        serviceClientDefinition.setInterceptors((InterceptorsConfig) toBeanConverter.convert((String) attributes.get("interceptors")));
        serviceClientDefinition.setAuthz((AuthorizationConfig) toBeanConverter.convert((String) attributes.get("authz")));
        serviceClientDefinition.setEnableTrace(parseEnableTrace(attributes));
        serviceClientDefinition.setCallAdapters(toListConverter.convert((String) attributes.get("callAdapters")));
        serviceClientDefinition.setConverters(toListConverter.convert((String) attributes.get("converters")));
        serviceClientDefinition.setLogLevel(parseRequestLogLevel(attributes));

        log.debug("From @ServiceClient created ServiceClientDefinition: {}", serviceClientDefinition);
        return serviceClientDefinition;
    }

    /**
     * Enum.valueOf matches names exactly and case-sensitively, and the annotation default ""
     * matches no constant, so an unset clientType logs a warning and yields null.
     */
    private HttpClientType parseClientType(Map<String, Object> attributes) {
        String value = (String) attributes.get("clientType");
        try {
            return HttpClientType.valueOf(value);
        } catch (IllegalArgumentException iae) {
            log.warn("Could not parse {} to HttpClientType", value);
            return null;

        }
    }

    /**
     * Parses logLevel the same lenient way, so an empty or unknown value becomes null with a
     * warning.
     */
    private RequestLogLevel parseRequestLogLevel(Map<String, Object> attributes) {
        String value = (String) attributes.get("logLevel");
        try {
            return RequestLogLevel.valueOf(value);
        } catch (IllegalArgumentException iae) {
            log.warn("Could not parse {} to RequestLogLevel", value);
            return null;

        }
    }

    /**
     * Parses destination the same way, so an empty or misspelled value becomes null and is not
     * rejected.
     */
    private RequestDestination parseDestination(Map<String, Object> attributes) {
        String value = (String) attributes.get("destination");
        try {
            return RequestDestination.valueOf(value);
        } catch (IllegalArgumentException iae) {
            log.warn("Could not parse {} to RequestDestination", value);
            return null;
        }
    }

    /**
     * Compares without regard to case, so "TRUE" gives true and "False" gives false; the default
     * "" is neither, so it logs a warning and returns null.
     */
    private Boolean parseEnableTrace(Map<String, Object> attributes) {
        String enableTraceValue = (String) attributes.get("enableTrace");
        if (enableTraceValue == null) {
            return null;
        } else if ("true".equalsIgnoreCase(enableTraceValue)) {
            return true;
        } else if ("false".equalsIgnoreCase(enableTraceValue)) {
            return false;
        } else {
            log.warn("Could not parse {} to Boolean enableTrace", enableTraceValue);
            return null;
        }
    }


    /**
     * Resolves ${...} placeholders through the environment only when the value has text and the
     * loader is a ConfigurableApplicationContext; in every other case the input comes back
     * unchanged, including null or blank values.
     */
    private String resolve(String value) {
        if (StringUtils.hasText(value) && (this.resourceLoader instanceof ConfigurableApplicationContext)) {
            ConfigurableEnvironment env = ((ConfigurableApplicationContext) this.resourceLoader).getEnvironment();
            String resolvedValue = env.resolvePlaceholders(value);
            log.debug("Resolved value: {} to: {}", value, resolvedValue);
            return resolvedValue;
        }
        return value;
    }

    private String getUrl(Map<String, Object> attributes, String serviceName) {
        String url = resolve((String) attributes.get("url"));
        if (StringUtils.hasText(url) && !(url.startsWith("#{") && url.endsWith("}"))) {
            if (!url.contains("://")) {
                url = "http://" + url;
            }
            try {
                // The URL object is built only to validate the string; a malformed value becomes
                // an IllegalArgumentException that carries the url.
                new URL(url);
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(url + " is malformed", e);
            }
        }
        // An empty or blank url is stored as null, not as an empty string.
        return StringUtils.hasText(url) ? url : null;
    }

    private String getName(Map<String, Object> attributes, String beanClassName) {
        // The name attribute is read first, and value is used only when name has no text.
        String name = (String) attributes.get("name");
        if (!StringUtils.hasText(name)) {
            name = (String) attributes.get("value");
        }
        name = resolve(name);
        if (!StringUtils.hasText(name)) {
            throw new ServiceClientRuntimeException("name must be specified for " + beanClassName);
        }
        return name;
    }

    /**
     * The container calls this before convert is used; it replaces the autowired factory field and
     * builds both converters from that factory.
     */
    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
        this.toBeanConverter = new ToBeanConverter(this.beanFactory);
        this.toListConverter = new ToListConverter(toBeanConverter);
    }
}
