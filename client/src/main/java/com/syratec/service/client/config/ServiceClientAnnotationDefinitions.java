/*
 * Holds the bean definitions of the @ServiceClient interfaces found by the classpath scan.
 */
package com.syratec.service.client.config;

import java.util.List;

import lombok.Data;

import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;

@Data
public class ServiceClientAnnotationDefinitions {
    private List<AnnotatedBeanDefinition> annotatedBeanDefinitions;
}
