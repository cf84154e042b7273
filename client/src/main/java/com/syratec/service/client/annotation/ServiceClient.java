/*
 * Marks an interface as a service client, keeping its attributes at runtime for
 * ServiceClientConverter to read into a ServiceClientDefinition; every attribute is a string that
 * defaults to empty.
 */
package com.syratec.service.client.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;

/**
 * Annotation to mark interface as java-client.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ServiceClient {

    /**
     * The name and value attributes alias each other, so either one sets the client name; a name
     * that is still empty after placeholder resolution fails conversion.
     */
    @AliasFor("name")
    String value() default "";

    @AliasFor("value")
    String name() default "";

    String url() default "";

    String clientType() default "";

    String destination() default "";

    String httpClientConfig() default "";

    String interceptors() default "";

    String authz() default "";

    String enableTrace() default "";

    String callAdapters() default "";

    String converters() default "";

    String logLevel() default "";

}
