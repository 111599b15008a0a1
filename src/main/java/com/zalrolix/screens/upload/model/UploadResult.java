package com.zalrolix.screens.upload.model;

/**
 * Keys of the backend's answers to upload and template requests.
 */
public class UploadResult {
    /** true when the request succeeded. */
    public static final String KEY_SUCCESS = "success";
}
