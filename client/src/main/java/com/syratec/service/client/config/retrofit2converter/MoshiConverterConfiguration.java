/*
 * Registers a Moshi-backed Retrofit Converter.Factory with a default Moshi instance, created only
 * when MoshiConverterFactory is on the classpath.
 */
package com.syratec.service.client.config.retrofit2converter;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import retrofit2.Converter;
import retrofit2.converter.moshi.MoshiConverterFactory;

@Configuration
@ConditionalOnClass(MoshiConverterFactory.class)
public class MoshiConverterConfiguration {
	@Bean
	public Converter.Factory moshiConverter() {
		return MoshiConverterFactory.create();
	}
}
