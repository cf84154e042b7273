package com.syratec.service.client.auth.exceptions;

/**
 * Exception is thrown if authentication request was rejected by its dependencies.
 */
public class AuthServiceRejectException extends RuntimeException {

    /**
     * Unchecked, so callers need not declare or catch it.
     */
    public AuthServiceRejectException(String message) {
        super(message);
    }
}
