package com.syratec.services.email.api.models;

import lombok.Data;

/**
 * An email of either direction.
 */
@Data
public class Email {
    private String id;
    private String subject;
}
