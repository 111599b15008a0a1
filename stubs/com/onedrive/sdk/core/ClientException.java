package com.onedrive.sdk.core;

/**
 * Stands in for the OneDrive SDK's request failure (the SDK is not served).
 */
public class ClientException extends RuntimeException {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
