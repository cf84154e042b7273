/*
 * Lets configuration properties name a bean instead of describing it: a string bound to one of the
 * listed types is replaced by the bean of that name from the bean factory. The
 * @ConfigurationPropertiesBinding marker makes Spring Boot apply it during property binding.
 * setBeanFactory must run before convert, since it creates the ToBeanConverter that performs the
 * lookup.
 */
package com.syratec.service.client.config.converter;

import com.syratec.service.client.auth.AuthTokenProviderFactory;
import com.syratec.service.client.config.AuthorizationConfig;
import com.syratec.service.client.config.HttpClientConfig;
import com.syratec.service.client.config.InterceptorsConfig;
import com.syratec.service.client.interceptor.request.ContextHeadersProvider;
import com.syratec.service.client.interceptor.request.RequestInterceptorFactory;
import com.syratec.service.client.interceptor.response.ResponseInterceptorFactory;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.boot.context.properties.ConfigurationPropertiesBinding;
import org.springframework.core.convert.TypeDescriptor;
import org.springframework.core.convert.converter.GenericConverter;

import retrofit2.CallAdapter;
import retrofit2.Converter;

@ConfigurationPropertiesBinding
public class ServiceClientStringToBeanConverter implements GenericConverter, BeanFactoryAware {
	/**
	 * Public because RetrofitFactoryListConverter reads it to decide which list element types it
	 * accepts, so adding a type here enables both single-value and list binding for it.
	 */
	public static final Set<GenericConverter.ConvertiblePair> convertiblePairs = ImmutableSet.copyOf(new ConvertiblePair[] {
		new ConvertiblePair(String.class, AuthorizationConfig.class),
		new ConvertiblePair(String.class, AuthTokenProviderFactory.class),
		new ConvertiblePair(String.class, HttpClientConfig.class),
		new ConvertiblePair(String.class, InterceptorsConfig.class),
		new ConvertiblePair(String.class, RequestInterceptorFactory.class),
		new ConvertiblePair(String.class, ResponseInterceptorFactory.class),
		new ConvertiblePair(String.class, CallAdapter.Factory.class),
		new ConvertiblePair(String.class, Converter.Factory.class),
		new ConvertiblePair(String.class, ContextHeadersProvider.class)
	});

	private ToBeanConverter toBeanConverter;

	@Override
	public Set<ConvertiblePair> getConvertibleTypes() {
		return convertiblePairs;
	}

	@Override
	public Object convert(Object source, TypeDescriptor sourceType, TypeDescriptor targetType) {
		// Looks up by the declared target class, so a name that resolves to a bean of another type
		// fails inside getBean rather than producing a wrong value; a blank string binds to null.
		return toBeanConverter.convert((String) source, targetType.getType());
	}

	@Override
	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		this.toBeanConverter = new ToBeanConverter(beanFactory);
	}
}
