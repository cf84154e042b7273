package com.syratec.service.client.config;

import lombok.AllArgsConstructor;

import org.springframework.beans.factory.config.BeanPostProcessor;

/**
 * As a BeanPostProcessor it is created before ordinary beans, and with it the client beans it
 * depends on, so that those beans can take the clients. It leaves every bean as it is.
 */
@AllArgsConstructor
public class RetrofitBeanPostProcessor implements BeanPostProcessor {

    private final ServiceClientsYamlDefinition serviceClientsYamlDefinition;
}
