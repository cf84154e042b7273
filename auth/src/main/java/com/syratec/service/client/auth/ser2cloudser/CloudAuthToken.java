package com.syratec.service.client.auth.ser2cloudser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * A cloud access token (CAT) as the cloud auth service answers it. expires_in is in seconds;
 * expirationTimestamp and refreshOffset are set on receipt by CatExpirationVerifier.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudAuthToken {
    private String access_token;
    private long expires_in;
    private long expirationTimestamp;
    private long refreshOffset;
}
