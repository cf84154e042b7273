/*
 * When RxJavaCallAdapterFactory is on the classpath, registers a synchronous and an asynchronous
 * CallAdapter.Factory, both of one type and so told apart by bean name.
 */
package com.syratec.service.client.config.calladapter;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import retrofit2.CallAdapter;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

@Configuration
@ConditionalOnClass(RxJavaCallAdapterFactory.class)
public class RxJavaCallAdapterConfiguration {
	@Bean
	public CallAdapter.Factory rxJavaCallAdapter() {
		return RxJavaCallAdapterFactory.create();
	}

	@Bean
	public CallAdapter.Factory rxJavaAsyncCallAdapter() {
		// The async variant enqueues each call instead of executing it on the subscribing thread.
		return RxJavaCallAdapterFactory.createAsync();
	}
}
