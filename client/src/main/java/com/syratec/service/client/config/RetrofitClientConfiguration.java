/*
 * Builds API client singletons at startup from two sources of definitions: the clients list in
 * ServiceClientsYamlDefinition and, when that bean exists, the annotated bean definitions
 * collected by RetrofitClientInitializer. After injection, initApiBeans calls prepareDefinitions,
 * which groups both lists and hands them, with the YAML default config, to a
 * ServiceClientDefinitionsProvider. The resulting definitions go to ServiceClientsFactory, and its
 * name-to-object map is registered into the bean factory received through setBeanFactory.
 */
package com.syratec.service.client.config;

import com.syratec.service.client.ServiceClientDefinitionsProvider;
import com.syratec.service.client.ServiceClientsFactory;
import com.syratec.service.client.annotation.ServiceClientConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;

/**
 *
 * Converts data provided by @ServiceClient annotation and Yaml configuration to definitions and passes them to factory to build api client beans
 */
@Slf4j
public class RetrofitClientConfiguration implements BeanFactoryAware {

    /**
     * Set by the container through setBeanFactory before the post-construct callback runs, so
     * initApiBeans can rely on it.
     */
    private BeanFactory beanFactory;

    @Autowired
    private ServiceClientConverter serviceClientConverter;

    @Autowired
    private ServiceClientsFactory serviceClientsFactory;

    @Autowired
    private ServiceClientsYamlDefinition serviceClientsYamlDefinition;

    /**
     * Optional: null when no holder bean of this type was registered, in which case only YAML
     * clients are built.
     */
    @Autowired(required = false)
    private ServiceClientAnnotationDefinitions serviceClientAnnotationDefinitions;

    @SuppressWarnings("unused")
    @PostConstruct
    void initApiBeans() {
        List<ServiceClientDefinition> serviceClientDefinitions = prepareDefinitions();
        log.trace("Initializing {} retrofit clients", serviceClientDefinitions.size());
        // The cast requires a configurable factory, because registerSingleton is only available on
        // that interface.
        ConfigurableBeanFactory configurableBeanFactory = (ConfigurableBeanFactory) beanFactory;

        serviceClientsFactory.create(serviceClientDefinitions)
                .forEach((key, value) -> {
                    // A name already taken by another bean is skipped, so the existing bean wins
                    // over the generated client and registerSingleton never sees a duplicate name.
                    if (!beanFactory.containsBean(key))
                        configurableBeanFactory.registerSingleton(key, value);
                });
    }

    /**
     * Only called after prepareDefinitions has checked that the holder and its list are non-null;
     * each scanned definition becomes one client definition.
     */
    private List<ServiceClientDefinition> convertAnnotationData() {
        return serviceClientAnnotationDefinitions.getAnnotatedBeanDefinitions().stream()
                .map(annotatedBeanDefinition -> serviceClientConverter.convert(annotatedBeanDefinition))
                .collect(Collectors.toList());
    }

    private List<ServiceClientDefinition> prepareDefinitions() {
        if (serviceClientAnnotationDefinitions == null)
            log.warn("There are no service client definitions are declared with help of @ServiceClient. Is @EnableServiceClients missed?");

        ServiceClientDefinitionsProvider serviceClientDefinitionsProvider =
                new ServiceClientDefinitionsProvider(serviceClientsYamlDefinition.getDefaultConfig());
        List<List<ServiceClientDefinition>> definitions = new ArrayList<>();
        definitions.add(serviceClientsYamlDefinition.getClients());
        // YAML clients always form the first group; annotation clients are added as a second group
        // only when present, so a missing holder or null list leaves the YAML group alone.
        if (serviceClientAnnotationDefinitions != null && serviceClientAnnotationDefinitions.getAnnotatedBeanDefinitions() != null) {
            definitions.add(convertAnnotationData());
        }

        return serviceClientDefinitionsProvider.getDefinitions(definitions);
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }
}
