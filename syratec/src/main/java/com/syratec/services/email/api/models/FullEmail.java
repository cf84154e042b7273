package com.syratec.services.email.api.models;

import java.util.List;

import lombok.Data;

/**
 * An email with its attachments.
 */
@Data
public class FullEmail {
    private String id;
    private String subject;
    private List<Attachment> attachments;
}
