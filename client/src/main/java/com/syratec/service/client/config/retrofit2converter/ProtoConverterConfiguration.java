/*
 * Registers a protocol-buffer Retrofit Converter.Factory, created only when ProtoConverterFactory
 * is present on the classpath.
 */
package com.syratec.service.client.config.retrofit2converter;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import retrofit2.Converter;
import retrofit2.converter.protobuf.ProtoConverterFactory;

@Configuration
@ConditionalOnClass(ProtoConverterFactory.class)
public class ProtoConverterConfiguration {
	@Bean
	public Converter.Factory protoConverter() {
		return ProtoConverterFactory.create();
	}
}
