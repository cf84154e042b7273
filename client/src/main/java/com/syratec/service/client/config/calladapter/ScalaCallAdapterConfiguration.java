/*
 * Registers a Retrofit CallAdapter.Factory from ScalaCallAdapterFactory, guarded so nothing is
 * created unless that class is on the classpath.
 */
package com.syratec.service.client.config.calladapter;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import retrofit2.CallAdapter;
import retrofit2.adapter.scala.ScalaCallAdapterFactory;

@Configuration
@ConditionalOnClass(ScalaCallAdapterFactory.class)
public class ScalaCallAdapterConfiguration {
	@Bean
	public CallAdapter.Factory scalaCallAdapter() {
		return ScalaCallAdapterFactory.create();
	}
}
