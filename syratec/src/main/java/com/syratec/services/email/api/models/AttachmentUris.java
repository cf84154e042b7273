package com.syratec.services.email.api.models;

import lombok.Data;

/**
 * Where an attachment is downloaded from.
 */
@Data
public class AttachmentUris {
    private String downloadUri;
}
