/*
 * Checks how ServiceClientDefinitionsProvider merges lists of definitions. For each field, an
 * earlier definition wins over a later one, both across lists and within a list. Definitions
 * sharing a name become one. The defaults then fill what is still null, and with null defaults
 * those fields stay null.
 */
package com.syratec.service.client;

import com.syratec.service.client.config.DefaultConfig;
import com.syratec.service.client.config.RequestDestination;
import com.syratec.service.client.config.RequestLogLevel;
import com.syratec.service.client.config.ServiceClientDefinition;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class ServiceClientDefinitionsProviderTest {

    private static ServiceClientDefinition definition(String name, String url, RequestDestination destination) {
        ServiceClientDefinition definition = new ServiceClientDefinition();
        definition.setName(name);
        definition.setUrl(url);
        definition.setDestination(destination);
        return definition;
    }

    @Test
    void yamlWinsOverAnnotationThenDefaultsFillOnePerName() {
        DefaultConfig defaults = new DefaultConfig();
        defaults.setDestination(RequestDestination.CLASSIC);
        defaults.setLogLevel(RequestLogLevel.BODY);
        defaults.setEnableTrace(true);

        ServiceClientDefinition yaml = definition("a", null, RequestDestination.CLOUD);
        ServiceClientDefinition annotation = definition("a", "http://annotation/", RequestDestination.CLASSIC);
        annotation.setEnableTrace(false);
        ServiceClientDefinition annotationTwice = definition("a", "http://twice/", null);

        List<ServiceClientDefinition> definitions = new ServiceClientDefinitionsProvider(defaults).getDefinitions(Arrays.asList(
                Collections.singletonList(yaml),
                Arrays.asList(annotation, definition("b", "http://b/", null), annotationTwice)));

        // Four inputs with two names give two definitions, a before b in first-seen order; b takes
        // its destination, CLASSIC, from the defaults.
        assertEquals(2, definitions.size());
        ServiceClientDefinition a = definitions.get(0);
        assertEquals("http://annotation/", a.getUrl());
        assertEquals(RequestDestination.CLOUD, a.getDestination());
        assertEquals(false, a.getEnableTrace());
        assertEquals(RequestLogLevel.BODY, a.getLogLevel());
        assertEquals(RequestDestination.CLASSIC, definitions.get(1).getDestination());
        // With null defaults, the yaml definition keeps its null logLevel.
        assertNull(new ServiceClientDefinitionsProvider(null).getDefinitions(Collections.singletonList(
                Collections.singletonList(yaml))).get(0).getLogLevel());
    }
}
