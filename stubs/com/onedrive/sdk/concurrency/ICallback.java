package com.onedrive.sdk.concurrency;

import com.onedrive.sdk.core.ClientException;

/**
 * Stands in for the OneDrive SDK's result callback (the SDK is not served).
 */
public interface ICallback<Result> {
    void success(Result result);

    void failure(ClientException ex);
}
