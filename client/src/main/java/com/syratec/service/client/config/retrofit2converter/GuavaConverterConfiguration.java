/*
 * Registers a GuavaOptionalConverterFactory as a Retrofit Converter.Factory bean, guarded so it is
 * created only when that class is on the classpath.
 */
package com.syratec.service.client.config.retrofit2converter;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import retrofit.converter.guava.GuavaOptionalConverterFactory;

import retrofit2.Converter;

@Configuration
@ConditionalOnClass(GuavaOptionalConverterFactory.class)
public class GuavaConverterConfiguration {
	@Bean
	public Converter.Factory guavaConverter() {
		return GuavaOptionalConverterFactory.create();
	}
}
