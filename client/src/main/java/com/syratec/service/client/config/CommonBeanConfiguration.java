/*
 * Registers every shared HTTP client, authorization and interceptors config from
 * CommonBeanDescriptions as a singleton bean named by its map key, once the bean has been
 * initialised.
 */
package com.syratec.service.client.config;

import javax.annotation.PostConstruct;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;

public class CommonBeanConfiguration implements BeanFactoryAware {

    @Autowired
    CommonBeanDescriptions commonBeanDescriptions;

    private BeanFactory beanFactory;

    /**
     * This runs after setBeanFactory and field injection, and the cast requires the container's
     * factory to be a ConfigurableBeanFactory.
     */
    @PostConstruct
    void initCommonBeans() {
        ConfigurableBeanFactory configurableBeanFactory = (ConfigurableBeanFactory) beanFactory;

        // All three maps register into one namespace of singleton names, so a key used twice, or a
        // name that is already registered, is rejected at startup.
        commonBeanDescriptions.getHttpClientConfigs().forEach((key, value) -> configurableBeanFactory.registerSingleton(key, value));
        commonBeanDescriptions.getAuthConfigs().forEach((key, value) -> configurableBeanFactory.registerSingleton(key, value));
        commonBeanDescriptions.getInterceptorsConfigs().forEach((key, value) -> configurableBeanFactory.registerSingleton(key, value));
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }
}
