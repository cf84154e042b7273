package com.syratec.foundation.discovery;

import lombok.Data;

/**
 * Stand-in for the maker's discovery library: the cloud configuration of one domain, here only the
 * base URL of its email service.
 */
@Data
public class CloudConfiguration {
    private String emailServiceUrl;
}
