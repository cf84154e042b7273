package com.syratec.service.client.config;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * One client: its bean name, base url and interface (class name), with the shared settings.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class ServiceClientDefinition extends DefaultConfig {
    private String name;
    private String url;
    private String apiClass;
}
