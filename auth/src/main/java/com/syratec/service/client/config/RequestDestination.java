package com.syratec.service.client.config;

/**
 * Where a client's requests go: CLASSIC services take the FAT, CLOUD services the CAT.
 */
public enum RequestDestination {
    CLASSIC, CLOUD
}
