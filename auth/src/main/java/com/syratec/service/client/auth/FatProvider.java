package com.syratec.service.client.auth;

/**
 * Source of a freedom access token (FAT).
 */
public interface FatProvider extends AuthTokenProvider {
}
