/*
 * Request body for creating an inbound email, serialized by Jackson as a JSON object with one
 * subject field.
 */
package com.syratec.services.email.api.models;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The inbound email to create.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CreateInboundEmailRequest {
    private String subject;
}
