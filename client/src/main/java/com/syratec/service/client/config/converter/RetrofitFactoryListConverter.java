/*
 * Binds a comma-separated configuration string to a List of beans, but only for element types that
 * ServiceClientStringToBeanConverter accepts. Spring passes in the bean factory through
 * setBeanFactory, which builds the ToListConverter over a ToBeanConverter, and convert relies on
 * that chain. matches narrows the broad String-to-List pair so that other list properties go to
 * other converters.
 */
package com.syratec.service.client.config.converter;

import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Set;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.boot.context.properties.ConfigurationPropertiesBinding;
import org.springframework.core.convert.TypeDescriptor;
import org.springframework.core.convert.converter.ConditionalGenericConverter;
import org.springframework.core.convert.converter.GenericConverter;

@ConfigurationPropertiesBinding
public class RetrofitFactoryListConverter implements ConditionalGenericConverter, BeanFactoryAware {
	public static final char DELIMITER = ',';

	private static final Set<GenericConverter.ConvertiblePair> convertiblePairs = ImmutableSet.copyOf(new ConvertiblePair[] {
		new ConvertiblePair(String.class, List.class)
	});

	private ToListConverter toListConverter;

	@Override
	public boolean matches(TypeDescriptor sourceType, TypeDescriptor targetType) {
		// True only for a String source and a List target whose element type equals one of the
		// single-bean target types, so List<Converter.Factory> matches and List<String> does not.
		if (String.class.equals(sourceType.getObjectType())
			&& targetType.isCollection()
			&& List.class.equals(targetType.getObjectType())
			&& ServiceClientStringToBeanConverter.convertiblePairs.stream()
				.filter(pair -> pair.getTargetType().equals(targetType.getElementTypeDescriptor().getObjectType()))
				.findAny().isPresent()) {
			return true;
		}
		return false;
	}

	@Override
	public Set<ConvertiblePair> getConvertibleTypes() {
		return convertiblePairs;
	}

	@Override
	public Object convert(Object source, TypeDescriptor sourceType, TypeDescriptor targetType) {
		// Passes the element class so each name is looked up with its type checked;
		// "gsonConverter, jacksonConverter" becomes a two-element list in that order.
		return toListConverter.convert((String) source, targetType.getElementTypeDescriptor().getObjectType());
	}

	@Override
	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		this.toListConverter = new ToListConverter(new ToBeanConverter(beanFactory));
	}
}
