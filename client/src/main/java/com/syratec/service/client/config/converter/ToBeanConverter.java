/*
 * Resolves a bean name to a bean from the injected BeanFactory, giving null for a null, empty or
 * whitespace-only name.
 */
package com.syratec.service.client.config.converter;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.BeanFactory;

@RequiredArgsConstructor
public class ToBeanConverter {
	private final BeanFactory beanFactory;

	public Object convert(Object source, Class<?> clazz) {
		if (StringUtils.isBlank((String) source)) {
			return null;
		}
		return beanFactory.getBean((String) source, clazz);
	}

	/**
	 * Casts without checking, so a bean of the wrong type surfaces only where the caller uses the
	 * result.
	 */
	@SuppressWarnings("unchecked")
	public <T> T convert(String source) {
		if (StringUtils.isBlank(source)) {
			return null;
		}
		return (T) beanFactory.getBean(source);
	}
}
