package com.syratec.service.client;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class YamlClientsTest extends ClientContextTest {

    private static final String ECHO_CLIENT = "apis.clients[0].name=echoClient";
    private static final String ECHO_URL = "apis.clients[0].url=${server}";
    private static final String ECHO_API = "apis.clients[0].apiClass=com.syratec.service.client.EchoApi";

    @Test
    void yamlClientIsBeanAndDefaultsFillUnset() throws Exception {
        RecordedRequest request = callEcho("echoClient", ECHO_CLIENT, ECHO_URL, ECHO_API,
                "apis.defaultConfig.interceptors.request.customHeaderAppender.[X-Default]=yes");
        assertEquals("/echo", request.getPath());
        assertEquals("yes", request.getHeader("X-Default"));
    }

    @Test
    void staticTokenIsBearer() throws Exception {
        RecordedRequest request = callEcho("echoClient", ECHO_CLIENT, ECHO_URL, ECHO_API,
                "apis.clients[0].authz.type=staticToken", "apis.clients[0].authz.params.token=abc");
        assertEquals("Bearer abc", request.getHeader("Authorization"));
    }
}
