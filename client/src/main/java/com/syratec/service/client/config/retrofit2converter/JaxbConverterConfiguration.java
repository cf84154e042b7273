/*
 * Registers a JAXB XML Retrofit Converter.Factory, created only when JaxbConverterFactory is on
 * the classpath.
 */
package com.syratec.service.client.config.retrofit2converter;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import retrofit2.Converter;
import retrofit2.converter.jaxb.JaxbConverterFactory;

@Configuration
@ConditionalOnClass(JaxbConverterFactory.class)
public class JaxbConverterConfiguration {
	@Bean
	public Converter.Factory jaxbConverter() {
		return JaxbConverterFactory.create();
	}
}
