/*
 * Registers a Wire protocol-buffer Retrofit Converter.Factory, created only when
 * WireConverterFactory is on the classpath.
 */
package com.syratec.service.client.config.retrofit2converter;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import retrofit2.Converter;
import retrofit2.converter.wire.WireConverterFactory;

@Configuration
@ConditionalOnClass(WireConverterFactory.class)
public class WireConverterConfiguration {
	@Bean
	public Converter.Factory wireConverter() {
		return WireConverterFactory.create();
	}
}
