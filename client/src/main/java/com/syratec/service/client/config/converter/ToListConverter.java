/*
 * Turns a comma-separated list of bean names into a List of beans through ToBeanConverter, keeping
 * the order in which the names are written.
 */
package com.syratec.service.client.config.converter;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.StringUtils;

@RequiredArgsConstructor
public class ToListConverter {
	public static final char DELIMITER = ',';

	private final ToBeanConverter toBeanConverter;

	public Object convert(String source, Class<?> clazz) {
		if (StringUtils.isBlank(source)) {
			return null;
		}

		// Splitting, trimming and dropping blanks means "a, ,b," yields beans for a and b only,
		// while a blank source yields null rather than an empty list.
		return Stream.of(StringUtils.split(source, DELIMITER))
			.map(String::trim)
			.filter(StringUtils::isNotBlank)
			.map(beanName -> toBeanConverter.convert(beanName, clazz))
			.collect(Collectors.toList());
	}

	public <T> List<T> convert(String source) {
		if (StringUtils.isBlank(source)) {
			return null;
		}

		return Stream.of(StringUtils.split(source, DELIMITER))
			.map(String::trim)
			.filter(StringUtils::isNotBlank)
			.map(beanName -> toBeanConverter.<T>convert(beanName))
			.collect(Collectors.toList());
	}
}
