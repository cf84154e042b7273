/*
 * Registers a Retrofit CallAdapter.Factory built by GuavaCallAdapterFactory only when that class
 * is on the classpath, so the Guava adapter library stays an optional dependency.
 */
package com.syratec.service.client.config.calladapter;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import retrofit2.CallAdapter;
import retrofit2.adapter.guava.GuavaCallAdapterFactory;

@Configuration
@ConditionalOnClass(GuavaCallAdapterFactory.class)
public class GuavaCallAdapterConfiguration {
	@Bean
	public CallAdapter.Factory guavaCallAdapter() {
		return GuavaCallAdapterFactory.create();
	}
}
