/*
 * Scans the classpath during configuration-class import for interfaces carrying @ServiceClient and
 * stores their bean definitions in a ServiceClientAnnotationDefinitions bean, which
 * RetrofitClientConfiguration converts later. registerBeanDefinitions delegates to
 * initializeRetrofitClients, which calls getBeanDefinitions. That method either scans the base
 * packages named on @EnableServiceClients or, when a clients list is given, scans only the
 * packages of those classes with a filter that also requires the listed names. The first import
 * registers the holder bean; a later import appends to its list when the holder can already be
 * fetched.
 */
package com.syratec.service.client.config;

import com.syratec.service.client.annotation.EnableServiceClients;
import com.syratec.service.client.annotation.ServiceClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionReaderUtils;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.core.type.ClassMetadata;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.core.type.filter.AbstractClassTestingTypeFilter;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.core.type.filter.TypeFilter;
import org.springframework.util.Assert;
import org.springframework.util.ClassUtils;
import org.springframework.util.StringUtils;

/**
 * Collects definitions of retrofit clients.
 * Scans for interfaces annotated with {@link com.syratec.service.client.annotation.ServiceClient}.
 */
@Slf4j
public class RetrofitClientInitializer implements ImportBeanDefinitionRegistrar, BeanFactoryAware {

    /**
     * Injected by the container through setBeanFactory; used only to check whether the holder bean
     * already exists.
     */
    private BeanFactory beanFactory;

    public RetrofitClientInitializer() {
    }

    @Override
    public void registerBeanDefinitions(AnnotationMetadata importingClassMetadata, BeanDefinitionRegistry registry) {
        initializeRetrofitClients(importingClassMetadata, registry);
    }

    private void initializeRetrofitClients(AnnotationMetadata metadata, BeanDefinitionRegistry registry) {
        log.trace("Initializing retrofit beans...");

        // getBeanDefinitions adds only AnnotatedBeanDefinition instances, so this cast cannot
        // fail.
        List<AnnotatedBeanDefinition> annotatedBeanDefinitions = getBeanDefinitions(metadata).stream()
                .map(beanDefinition -> (AnnotatedBeanDefinition) beanDefinition)
                .collect(Collectors.toList());

        // When the holder is already available as a bean, new definitions are appended to its
        // existing list instead of registering a second holder under the same name.
        if (beanFactory.containsBean(ServiceClientAnnotationDefinitions.class.getName())) {
            ServiceClientAnnotationDefinitions serviceClientAnnotationDefinitions =
                    (ServiceClientAnnotationDefinitions) beanFactory.getBean(ServiceClientAnnotationDefinitions.class.getName());
            serviceClientAnnotationDefinitions.getAnnotatedBeanDefinitions().addAll(annotatedBeanDefinitions);
        } else {
            BeanDefinitionBuilder definitionBuilder = BeanDefinitionBuilder.genericBeanDefinition(ServiceClientAnnotationDefinitions.class);
            definitionBuilder.addPropertyValue("annotatedBeanDefinitions", annotatedBeanDefinitions);

            // The holder is registered under its fully qualified class name with this fixed alias
            // and marked primary, so lookups by type resolve to it.
            String alias = "RetrofitClientConfiguration";
            AbstractBeanDefinition beanDef = definitionBuilder.getBeanDefinition();
            beanDef.setPrimary(true);
            BeanDefinitionHolder holder = new BeanDefinitionHolder(beanDef, ServiceClientAnnotationDefinitions.class.getName(), new String[]{alias});
            BeanDefinitionReaderUtils.registerBeanDefinition(holder, registry);
        }
    }


    @SuppressWarnings("DeprecatedIsStillUsed")
    protected ClassPathScanningCandidateComponentProvider getScanner() {
        // Passing false disables the default stereotype filters, so only the include filters added
        // in getBeanDefinitions select types.
        return new ClassPathScanningCandidateComponentProvider(false) {
            @Override
            protected boolean isCandidateComponent(AnnotatedBeanDefinition beanDef) {
                // Accepts only interfaces whose sole annotation is @ServiceClient; an interface
                // with any further annotation is rejected, and the include filters still apply
                // before this check.
                if (beanDef.getMetadata().isInterface() && beanDef.getMetadata().getAnnotationTypes().size() == 1
                        && beanDef.getMetadata().getAnnotationTypes().stream().findFirst().orElse(null).equals(ServiceClient.class.getCanonicalName())) {
                    return true;
                }

                return false;
            }
        };
    }

    @SuppressWarnings("WeakerAccess")
    protected Set<String> getBasePackages(AnnotationMetadata metaData) {
        // Merges the value and basePackages attributes of @EnableServiceClients; blank entries are
        // dropped and duplicates collapse in the set.
        Map<String, Object> attributes = metaData.getAnnotationAttributes(EnableServiceClients.class.getCanonicalName());

        Set<String> basePackages = new HashSet<>();

        if (attributes.get("value") != null) {
            log.debug("Base packages: {}", attributes.get("value"));

            for (String pkg : (String[]) attributes.get("value")) {
                if (StringUtils.hasText(pkg)) {
                    basePackages.add(pkg);
                }
            }
        }

        if (attributes.get("basePackages") != null) {
            for (String pkg : (String[]) attributes.get("basePackages")) {
                if (StringUtils.hasText(pkg)) {
                    basePackages.add(pkg);
                }
            }
        }

        // With no package given, the package of the annotated class is scanned, e.g. a class
        // com.example.App yields com.example.
        if (basePackages.isEmpty()) {
            basePackages.add(ClassUtils.getPackageName(metaData.getClassName()));
        }

        log.trace("Base packages: {}", basePackages);
        return basePackages;
    }

    @SuppressWarnings("unchecked")
    protected List<BeanDefinition> getBeanDefinitions(AnnotationMetadata metadata) {
        Map<String, Object> attrs = metadata.getAnnotationAttributes(EnableServiceClients.class.getName());
        ClassPathScanningCandidateComponentProvider scanner = getScanner();

        // A non-empty clients array switches from package scanning to scanning only the packages
        // of the listed classes.
        Class<?>[] retrofitClients = attrs != null ? ((Class<?>[]) attrs.get("clients")) : null;

        AnnotationTypeFilter annotationTypeFilter = new AnnotationTypeFilter(ServiceClient.class);
        Set<String> basePackages;

        if (retrofitClients == null || retrofitClients.length == 0) { //if base packages approach is applied
            scanner.addIncludeFilter(annotationTypeFilter);
            basePackages = getBasePackages(metadata);
        } else {
            final Set<String> clientClasses = new HashSet<>();
            basePackages = new HashSet<>();
            for (Class<?> clazz : retrofitClients) {
                // Two listed clients in the same package add that package once, because both
                // collections are sets.
                basePackages.add(clazz.getPackage().getName());
                clientClasses.add(clazz.getCanonicalName());
            }

            log.trace("Base packages: {}", basePackages.toString());
            AbstractClassTestingTypeFilter filter = new AbstractClassTestingTypeFilter() {
                @Override
                protected boolean match(ClassMetadata metadata) {
                    // Scanned class names use $ for nested types, e.g. com.example.Outer$Api,
                    // while getCanonicalName gives com.example.Outer.Api; replacing $ makes the
                    // two compare equal.
                    String cleaned = metadata.getClassName().replaceAll("\\$", ".");
                    return clientClasses.contains(cleaned);
                }
            };

            // Both the name filter and the annotation filter must match, so a listed class without
            // @ServiceClient is skipped and other annotated classes in the same package are left
            // out.
            scanner.addIncludeFilter(new ClientClassesFilter(Arrays.asList(filter, annotationTypeFilter))); //if client classes approach is used
        }

        List<BeanDefinition> beanDefinitions = new ArrayList<>();
        // Base packages are not checked for overlap, so with com.example and com.example.api an
        // interface in the latter is found and added once per package.
        for (String basePackage : basePackages) {
            Set<BeanDefinition> candidateComponents = scanner.findCandidateComponents(basePackage);
            for (BeanDefinition candidateComponent : candidateComponents) {
                if (candidateComponent instanceof AnnotatedBeanDefinition) {
                    AnnotatedBeanDefinition beanDefinition = (AnnotatedBeanDefinition) candidateComponent;
                    AnnotationMetadata annotationMetadata = beanDefinition.getMetadata();
                    // A candidate that is not an interface stops startup with an
                    // IllegalArgumentException carrying this message.
                    Assert.isTrue(annotationMetadata.isInterface(), "@ServiceClient can only be on an interface");
                    beanDefinitions.add(beanDefinition);
                }
            }
        }

        return beanDefinitions;
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }

    @AllArgsConstructor
    private static class ClientClassesFilter implements TypeFilter {

        private final List<TypeFilter> delegates;

        @Override
        public boolean match(MetadataReader reader, MetadataReaderFactory metadataReaderFactory) throws IOException {
            // Combines the delegates with logical AND and stops at the first mismatch; an empty
            // list matches every type.
            for (TypeFilter filter : delegates) {
                if (!filter.match(reader, metadataReaderFactory)) {
                    return false;
                }
            }
            return true;
        }
    }
}
