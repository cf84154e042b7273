/*
 * Starts the whole example on a free port and checks the single line it prints.
 */
package com.syratec.example;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

import static org.junit.jupiter.api.Assertions.assertTrue;

@ExtendWith(OutputCaptureExtension.class)
class ExampleApplicationTest {

    @Test
    void sendsEmailAndPrintsWhatCameBack(CapturedOutput output) throws Exception {
        int port;
        // Port 0 makes the OS pick a free port. The socket is closed before the app starts so the
        // stub can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ExampleApplication.main(new String[] {"--email-service.port=" + port});
        // The stub numbers ids from 1, so the first email created is "1". The 13 bytes are the
        // length of the uploaded "attached text".
        assertTrue(output.getOut().contains("Email 1: text \"Hello from the example\", attachment of 13 bytes"), output.getOut());
    }
}
