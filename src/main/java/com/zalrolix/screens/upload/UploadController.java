package com.zalrolix.screens.upload;

/**
 * The photo uploads, kept by UploadManager.
 */
public class UploadController {

    public static UploadController sharedController() {
        return new UploadController();
    }

    public void cancelUploads() {
        UploadManager.sharedInstance().reset();
    }
}
