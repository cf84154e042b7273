package com.syratec.services.email.api.models;

import lombok.Data;

/**
 * Where an email content is downloaded from.
 */
@Data
public class ContentUris {
    private String downloadUri;
}
