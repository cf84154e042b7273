package com.syratec.services.email.api.models;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The attachment to create; its bytes are uploaded afterwards.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CreateInboundEmailAttachmentRequest {
    private String fileName;
}
