/*
 * Supplies a client secret string to code that needs one.
 */
package com.syratec.service.client.auth;

public interface ClientSecretProvider {
    String getClientSecret();
}
