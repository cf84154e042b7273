/*
 * Callback that adjusts a ServiceClientsFactoryBuilder when it is applied.
 */
package com.syratec.service.client.config;

import com.syratec.service.client.ServiceClientsFactoryBuilder;

public interface ServiceClientsFactoryConfigOption {
    void apply(ServiceClientsFactoryBuilder builder);
}
