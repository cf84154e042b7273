/*
 * Builds clients from apis.clients properties and checks, through the requests the mock service
 * receives, that per-client settings, defaultConfig values, named shared configs, interceptors,
 * static tokens, logging and tracing take effect. Output capture lets the log test read what was
 * printed while the client ran.
 */
package com.syratec.service.client;

import com.syratec.trace.F9Tracer;

import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

@ExtendWith(OutputCaptureExtension.class)
class YamlClientsTest extends ClientContextTest {

    @Test
    void yamlClientIsBeanAndDefaultsFillUnset() throws Exception {
        // Interceptors are keyed by factory bean name; the bracketed key keeps X-Own as written,
        // and it becomes the header name.
        RecordedRequest request = callEcho("echoClient", client(0, "echoClient",
                "interceptors.request.customHeaderAppender.[X-Own]=own"));
        assertEquals("/echo", request.getPath());
        assertEquals("own", request.getHeader("X-Own"));

        // This client sets no interceptors, so those in apis.defaultConfig apply.
        request = callEcho("echoClient", concat(client(0, "echoClient"),
                "apis.defaultConfig.interceptors.request.customHeaderAppender.[X-Default]=yes"));
        assertEquals("yes", request.getHeader("X-Default"));
    }

    @Test
    void sharedSettingsAreNamedBeans() throws Exception {
        // httpClientConfig, authz and interceptors name entries defined below under
        // apis.httpClientConfigs, apis.authConfigs and apis.interceptorsConfigs; converters and
        // callAdapters are given by name too.
        try (ConfigurableApplicationContext context = run(App.class, concat(client(0, "echoClient",
                        "httpClientConfig=quick", "authz=shared", "interceptors=tagged",
                        "converters=gsonConverter", "callAdapters=rxJava2CallAdapter"),
                "apis.httpClientConfigs.quick.readTimeout=300ms",
                "apis.authConfigs.shared.type=staticToken", "apis.authConfigs.shared.params.token=abc",
                "apis.interceptorsConfigs.tagged.request.customHeaderAppender.[X-Tag]=t"))) {
            EchoApi api = context.getBean("echoClient", EchoApi.class);
            // The body is JSON-quoted so the gson converter reads it as the string pong;
            // echoSingle returns a Single through the rxJava2 adapter.
            server.enqueue(new MockResponse().setBody("\"pong\""));
            assertEquals("pong", api.echoSingle().blockingGet());
            RecordedRequest request = server.takeRequest();
            assertEquals("Bearer abc", request.getHeader("Authorization"));
            assertEquals("t", request.getHeader("X-Tag"));

            // The 2-second header delay outlasts the 300 ms read timeout from quick, so execute
            // throws.
            server.enqueue(new MockResponse().setBody("\"late\"").setHeadersDelay(2, TimeUnit.SECONDS));
            assertThrows(InterruptedIOException.class, () -> api.echo().execute());
        }
    }

    @Test
    void staticTokenIsBearer() throws Exception {
        RecordedRequest request = callEcho("echoClient", client(0, "echoClient",
                "authz.type=staticToken", "authz.params.token=abc"));
        assertEquals("Bearer abc", request.getHeader("Authorization"));
    }

    @Test
    void headersPropagatorCopiesNamedIncomingHeaders() throws Exception {
        // Binding this request through RequestContextHolder is what supplies the incoming headers
        // here; finally resets it so later tests run without it.
        MockHttpServletRequest incoming = new MockHttpServletRequest();
        incoming.addHeader("X-Request-Id", "r-1");
        incoming.addHeader("X-Other", "o");
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(incoming));
        try {
            // Names match in any case, so x-request-id copies X-Request-Id; X-Missing is absent
            // and adds nothing, and X-Other is not named.
            RecordedRequest request = callEcho("echoClient", client(0, "echoClient",
                    "interceptors.request.headersPropagator.headers=x-request-id, X-Missing"));
            assertEquals("r-1", request.getHeader("X-Request-Id"));
            assertNull(request.getHeader("X-Other"));
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }
    }

    @Test
    void logLevelLogsAndTraceIdIsSent(CapturedOutput output) throws Exception {
        try (ConfigurableApplicationContext context = run(App.class, client(0, "echoClient",
                "logLevel=BASIC", "enableTrace=true"))) {
            // enableTrace=true sends the tracer's id in its header, and logLevel=BASIC prints the
            // request line that is checked below.
            context.getBean(F9Tracer.class).setTraceId("trace-1");
            RecordedRequest request = callEcho(context, "echoClient");
            assertEquals("trace-1", request.getHeader(F9Tracer.TRACE_ID_HEADER));
            assertTrue(output.getOut().contains("--> GET " + server.url("/echo")));
        }
    }
}
