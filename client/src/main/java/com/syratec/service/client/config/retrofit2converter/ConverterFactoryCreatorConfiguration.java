/*
 * Imports the seven Retrofit converter-factory configurations and orders itself after them. Each
 * one registers its factory only when its library is on the classpath, so the set of
 * Converter.Factory beans follows the dependencies present.
 */
package com.syratec.service.client.config.retrofit2converter;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@AutoConfigureAfter({
	WireConverterConfiguration.class,
	ProtoConverterConfiguration.class,
	MoshiConverterConfiguration.class,
	JaxbConverterConfiguration.class,
	JacksonConverterConfiguration.class,
	GsonConverterConfiguration.class,
	GuavaConverterConfiguration.class
})
@Import({
	WireConverterConfiguration.class,
	ProtoConverterConfiguration.class,
	MoshiConverterConfiguration.class,
	JaxbConverterConfiguration.class,
	JacksonConverterConfiguration.class,
	GsonConverterConfiguration.class,
	GuavaConverterConfiguration.class
})
public class ConverterFactoryCreatorConfiguration {
}
