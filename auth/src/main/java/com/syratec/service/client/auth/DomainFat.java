package com.syratec.service.client.auth;

import lombok.Value;

/**
 * A FAT together with the organization (domain) it belongs to. Equal by value, so it can key a
 * cache.
 */
@Value
public class DomainFat {
    String tokenId;
    String orgId;
}
