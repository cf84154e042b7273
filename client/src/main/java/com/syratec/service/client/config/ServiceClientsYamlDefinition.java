/*
 * Default client settings plus client definitions; clients starts as an empty list when none are
 * configured.
 */
package com.syratec.service.client.config;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class ServiceClientsYamlDefinition {
    private DefaultConfig defaultConfig;
    private List<ServiceClientDefinition> clients = new ArrayList<>();
}
