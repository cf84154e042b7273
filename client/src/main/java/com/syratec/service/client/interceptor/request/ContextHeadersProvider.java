package com.syratec.service.client.interceptor.request;

import org.apache.commons.collections4.MultiValuedMap;

/**
 * Source of the headers of the request being served, to propagate onto outgoing requests.
 */
public interface ContextHeadersProvider {
    MultiValuedMap<String, String> getHeaders();
}
