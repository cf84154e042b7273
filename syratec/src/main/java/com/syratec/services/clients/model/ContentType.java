/*
 * Two constants that tell plain text content apart from HTML content.
 */
package com.syratec.services.clients.model;

public enum ContentType {
	TEXT, HTML;
}
