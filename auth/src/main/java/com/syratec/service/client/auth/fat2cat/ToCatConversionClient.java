/*
 * Sends one FAT of any shape to an exchange endpoint and returns the raw retrofit response
 * unchecked.
 */
package com.syratec.service.client.auth.fat2cat;

import com.syratec.service.client.auth.ser2cloudser.CloudAuthToken;

import java.io.IOException;

import retrofit2.Response;

public interface ToCatConversionClient<T> {
    Response<CloudAuthToken> request(T fat) throws IOException;
}
