/*
 * Registers the two property-binding converters that turn bean names in configuration text into
 * beans, after importing the call-adapter and converter-factory configurations so the factory
 * beans those names refer to can exist.
 */
package com.syratec.service.client.config.converter;

import com.syratec.service.client.config.calladapter.CallAdapterFactoryCreatorConfiguration;
import com.syratec.service.client.config.retrofit2converter.ConverterFactoryCreatorConfiguration;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@AutoConfigureAfter({ CallAdapterFactoryCreatorConfiguration.class, ConverterFactoryCreatorConfiguration.class })
@Import({ CallAdapterFactoryCreatorConfiguration.class, ConverterFactoryCreatorConfiguration.class })
public class ConverterConfiguration {

	@Bean
	public ServiceClientStringToBeanConverter serviceClientStringToBeanConverter() {
		return new ServiceClientStringToBeanConverter();
	}

	// Handles comma-separated lists of those same names, accepting only list element types that
	// the single-value converter lists.
	@Bean
	public RetrofitFactoryListConverter retrofitFactoryListConverter() {
		return new RetrofitFactoryListConverter();
	}
}
