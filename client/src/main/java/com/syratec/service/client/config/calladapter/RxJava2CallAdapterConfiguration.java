/*
 * When RxJava2CallAdapterFactory is on the classpath, registers two CallAdapter.Factory beans of
 * the same type, so configuration must pick one by bean name.
 */
package com.syratec.service.client.config.calladapter;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import retrofit2.CallAdapter;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

@Configuration
@ConditionalOnClass(RxJava2CallAdapterFactory.class)
public class RxJava2CallAdapterConfiguration {
	@Bean
	public CallAdapter.Factory rxJava2CallAdapter() {
		return RxJava2CallAdapterFactory.create();
	}

	@Bean
	public CallAdapter.Factory rxJava2AsyncCallAdapter() {
		// createAsync makes the adapter enqueue each call asynchronously instead of executing it
		// synchronously on the subscribing thread.
		return RxJava2CallAdapterFactory.createAsync();
	}
}
