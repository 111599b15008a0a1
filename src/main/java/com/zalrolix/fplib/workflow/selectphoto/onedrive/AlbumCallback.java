/*
 * Base for the OneDrive SDK's callbacks, holding the album being filled and its id. Subclasses
 * override success; failure only prints the stack trace.
 */
package com.zalrolix.fplib.workflow.selectphoto.onedrive;

import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;

public class AlbumCallback<T> implements ICallback<T> {

    public Album album;
    public String albumId;

    public AlbumCallback(Album album, String albumId) {
        this.album = album;
        this.albumId = albumId;
    }

    // Subclasses must provide their own success handling.
    @Override
    public void success(T t) {
        // This runs only when a subclass left success unoverridden, and it fails at once.
        throw new RuntimeException("Success must be implemented");
    }

    @Override
    public void failure(ClientException ex) {
        // A null exception is ignored, and no failure is rethrown.
        if (ex != null) {
            ex.printStackTrace();
        }
    }
}
