package com.syratec.service.client.annotation;

import com.syratec.service.client.ServiceClientRuntimeException;
import com.syratec.service.client.config.ServiceClientDefinition;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.AnnotatedGenericBeanDefinition;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ServiceClientConverterTest {

    /**
     * enableTrace is a string attribute; TRUE in capitals still converts to true.
     */
    @ServiceClient(name = "${client.name}", url = "${client.host}/api", enableTrace = "TRUE")
    interface Resolved {
    }

    @ServiceClient(value = "byValue", url = "https://secure/")
    interface ByValue {
    }

    @ServiceClient(value = "noUrl")
    interface NoUrl {
    }

    @ServiceClient(value = "malformed", url = "http://bad host:port/")
    interface Malformed {
    }

    @ServiceClient(name = " ", url = "http://host/")
    interface Blank {
    }

    /**
     * Each call builds and closes a small context whose first property source holds the
     * placeholder values, then converts a bean definition of the interface.
     */
    private static ServiceClientDefinition convert(Class<?> api) {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
            context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test",
                    Map.of("client.name", "resolved", "client.host", "localhost:8080")));
            context.registerBean(ServiceClientConverter.class);
            context.refresh();
            return context.getBean(ServiceClientConverter.class).convert(new AnnotatedGenericBeanDefinition(api));
        }
    }

    @Test
    void namesAndUrlsAreResolvedCompletedAndChecked() {
        ServiceClientDefinition resolved = convert(Resolved.class);
        assertEquals("resolved", resolved.getName());
        assertEquals("http://localhost:8080/api", resolved.getUrl());
        assertEquals(Resolved.class.getName(), resolved.getApiClass());
        assertEquals(true, resolved.getEnableTrace());
        // clientType is not set by the annotation and stays null.
        assertNull(resolved.getClientType());

        assertEquals("https://secure/", convert(ByValue.class).getUrl());
        assertEquals("byValue", convert(ByValue.class).getName());
        // A missing url is left null rather than rejected.
        assertNull(convert(NoUrl.class).getUrl());
        assertThrows(IllegalArgumentException.class, () -> convert(Malformed.class));
        // A name made only of spaces is rejected even though a url is given.
        assertThrows(ServiceClientRuntimeException.class, () -> convert(Blank.class));
    }
}
