/*
 * Registers a Jackson-backed Retrofit Converter.Factory using a default ObjectMapper, created only
 * when JacksonConverterFactory is on the classpath.
 */
package com.syratec.service.client.config.retrofit2converter;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import retrofit2.Converter;
import retrofit2.converter.jackson.JacksonConverterFactory;

@Configuration
@ConditionalOnClass(JacksonConverterFactory.class)
public class JacksonConverterConfiguration {
	@Bean
	public Converter.Factory jacksonConverter() {
		return JacksonConverterFactory.create();
	}
}
