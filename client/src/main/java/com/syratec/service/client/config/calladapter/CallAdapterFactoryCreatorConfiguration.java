/*
 * Brings the four call-adapter configurations into the context with @Import and orders itself
 * after them, so whichever Retrofit CallAdapter.Factory beans their classpath conditions allow
 * already exist as named beans.
 */
package com.syratec.service.client.config.calladapter;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@AutoConfigureAfter({ RxJavaCallAdapterConfiguration.class, RxJava2CallAdapterConfiguration.class, GuavaCallAdapterConfiguration.class, ScalaCallAdapterConfiguration.class })
@Import({ RxJavaCallAdapterConfiguration.class, RxJava2CallAdapterConfiguration.class, GuavaCallAdapterConfiguration.class, ScalaCallAdapterConfiguration.class })
public class CallAdapterFactoryCreatorConfiguration {
}
