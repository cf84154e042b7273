package com.syratec.service.client;

/**
 * Unchecked failure of building or calling a service client.
 */
public class ServiceClientRuntimeException extends RuntimeException {

    public ServiceClientRuntimeException(String message) {
        super(message);
    }

    public ServiceClientRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
