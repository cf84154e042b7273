package com.syratec.email.util;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

/**
 * Reads email service responses. A failed response is logged with its code and error body.
 */
public final class Utilities {

    private static final Logger LOGGER = LoggerFactory.getLogger(Utilities.class);

    private Utilities() {
    }

    /**
     * Gives the body of a successful response, or null for a failed one.
     */
    public static <T> T returnResponseBody(Response<T> response) throws IOException {
        return checkResponse(response) ? response.body() : null;
    }

    public static boolean checkResponse(Response<?> response) throws IOException {
        if (response.isSuccessful()) {
            return true;
        }
        ResponseBody errorBody = response.errorBody();
        LOGGER.error("Email service request failed with code {}: {}", response.code(),
                errorBody != null ? errorBody.string() : response.message());
        return false;
    }
}
