/*
 * Copies every header of the HTTP request that Spring binds to the current thread into a multimap
 * that keeps repeated values, or returns an empty map when no request is bound.
 */
package com.syratec.service.client.interceptor.request;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.MultiValuedMap;
import org.apache.commons.collections4.multimap.ArrayListValuedHashMap;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class SpringContextHeaderProvider implements ContextHeadersProvider {

    @Override
    public MultiValuedMap<String, String> getHeaders() {
        MultiValuedMap<String, String> headers = new ArrayListValuedHashMap<>();
        HttpServletRequest curRequest = getCurrentRequest();
        if (curRequest != null) {
            Enumeration<String> headerNames = curRequest.getHeaderNames();
            while (headerNames.hasMoreElements()) {
                String headerName = headerNames.nextElement();
                // Each value of a repeated header comes back separately, so a header sent twice
                // gives two entries under one name.
                Enumeration<String> headerValues = curRequest.getHeaders(headerName);
                while (headerValues.hasMoreElements()) {
                    headers.put(headerName, headerValues.nextElement());
                }
            }
        }
        return headers;
    }

    private HttpServletRequest getCurrentRequest() {
        // Checked first because currentRequestAttributes throws IllegalStateException when no
        // request is bound, as on a background thread.
        if (RequestContextHolder.getRequestAttributes() != null) {
            ServletRequestAttributes attributes = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes());
            return attributes.getRequest();
        }
        return null;
    }
}
