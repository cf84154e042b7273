package com.syratec.services.email.api.models;

import lombok.Data;

/**
 * An attachment of an email; size is in bytes.
 */
@Data
public class Attachment {
    private String attachmentId;
    private String fileName;
    private long size;
}
