package com.syratec.service.client;

import com.syratec.service.client.config.DefaultConfig;
import com.syratec.service.client.config.ServiceClientDefinition;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/**
 * Merges client definitions from several sources into one definition per name.
 */
@AllArgsConstructor
public class ServiceClientDefinitionsProvider {

    private final DefaultConfig defaultConfig;

    /**
     * Setting by setting, a definition from an earlier list wins over one of the same name from a
     * later list, and the default config fills what is still unset. The order of first appearance
     * is kept.
     */
    public List<ServiceClientDefinition> getDefinitions(List<List<ServiceClientDefinition>> definitionLists) {
        Map<String, ServiceClientDefinition> definitions = new LinkedHashMap<>();
        definitionLists.stream()
                .flatMap(List::stream)
                .forEach(definition -> fillUnset(
                        definitions.computeIfAbsent(definition.getName(), name -> new ServiceClientDefinition()), definition));
        definitions.values().forEach(definition -> fillUnset(definition, defaultConfig));
        return new ArrayList<>(definitions.values());
    }

    private static void fillUnset(DefaultConfig target, DefaultConfig source) {
        if (source == null) {
            return;
        }
        BeanWrapper targetWrapper = new BeanWrapperImpl(target);
        BeanWrapper sourceWrapper = new BeanWrapperImpl(source);
        for (PropertyDescriptor property : sourceWrapper.getPropertyDescriptors()) {
            String name = property.getName();
            if (targetWrapper.isWritableProperty(name) && targetWrapper.getPropertyValue(name) == null) {
                targetWrapper.setPropertyValue(name, sourceWrapper.getPropertyValue(name));
            }
        }
    }
}
