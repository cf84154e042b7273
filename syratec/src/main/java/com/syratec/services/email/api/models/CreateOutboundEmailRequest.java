/*
 * Request body for creating an outbound email, serialized by Jackson as a JSON object with one
 * subject field.
 */
package com.syratec.services.email.api.models;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The outbound email to create.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CreateOutboundEmailRequest {
    private String subject;
}
