package com.syratec.services.email.api.models;

import java.util.List;

import lombok.Data;

/**
 * A page of emails.
 */
@Data
public class ListEmailsResponse {
    private List<Email> emails;
}
