/*
 * Supplies a client identifier string to code that needs one.
 */
package com.syratec.service.client.auth;

public interface ClientIdProvider {
    String getClientId();
}
