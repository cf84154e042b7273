package com.syratec.services.email.api.models;

import lombok.Data;

/**
 * A created attachment and the URI its bytes are uploaded to.
 */
@Data
public class AttachmentUpload {
    private String attachmentId;
    private String uploadUri;
}
