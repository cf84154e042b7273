package com.syratec.service.client.annotation;

import com.syratec.service.client.config.RetrofitClientInitializer;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * Scans for interfaces annotated with {@link ServiceClient} and makes each a client bean. With
 * clients given, only those interfaces are taken; otherwise value and basePackages name the
 * packages, and with neither the annotated class's own package is scanned.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Import(RetrofitClientInitializer.class)
public @interface EnableServiceClients {

    String[] value() default {};

    String[] basePackages() default {};

    Class<?>[] clients() default {};
}
