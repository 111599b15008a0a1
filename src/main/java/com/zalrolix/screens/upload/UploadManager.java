package com.zalrolix.screens.upload;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The uploads of the MyDeals designs' photos that are under way.
 */
public class UploadManager {

    private static final UploadManager instance = new UploadManager();

    private final CompositeDisposable uploads = new CompositeDisposable();

    public static UploadManager sharedInstance() {
        return instance;
    }

    /**
     * Cancels every upload under way; later uploads still run.
     */
    public void reset() {
        uploads.clear();
    }
}
