/*
 * Registers a Gson-backed Retrofit Converter.Factory, created only when GsonConverterFactory is on
 * the classpath, using a default Gson instance.
 */
package com.syratec.service.client.config.retrofit2converter;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

@Configuration
@ConditionalOnClass(GsonConverterFactory.class)
public class GsonConverterConfiguration {
	@Bean
	public Converter.Factory gsonConverter() {
		return GsonConverterFactory.create();
	}
}
