package com.syratec.service.client.auth;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Authorization schemes, with the prefix that goes before the token in the header value.
 */
@Getter
@AllArgsConstructor
public enum AuthType {
    BEARER("Bearer ");

    private final String prefix;
}
