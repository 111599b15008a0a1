/*
 * Maps each PhotoSource to the cloud photo provider that tracks its sign-in state, and asks that
 * provider either whether the user is signed in or to sign out. signOut calls getLoginStatus
 * first. A source with no provider, or one already signed out, therefore ends with an error log
 * and no provider call. The single shared instance holds no state of its own.
 */
package com.alnoro.jallator.tools;

import androidx.fragment.app.Fragment;

import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.facebook.FacebookPhotoProvider;
import com.zalrolix.fplib.workflow.selectphoto.instagram.InstagramGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.onedrive.OneDriveProvider;
import com.zalrolix.fplib.workflow.selectphoto.snapfish.SnapfishProvider;

public class CloudSourceManager {
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static CloudSourceManager instance = null;

    public static CloudSourceManager getInstance() {
        if(instance == null) {
            instance = new CloudSourceManager();
        }

        return instance;
    }

    private CloudSourceManager() {
    }

    /**
     * Picasa and GoogleDrive both map to GoogleAPIProvider, so they always report the same status,
     * and signing out either signs out both.
     */
    public enum PhotoSource {
        Unknown,
        Local,
        Instagram,
        Flickr,
        Facebook,
        Picasa,
        Dropbox,
        OneDrive,
        GoogleDrive,
        JallaTor,
        SnapFish
    }

    public boolean getLoginStatus(PhotoSource source) {
        boolean isLogined = false;

        // source must not be null, because switching on a null enum throws NullPointerException.
        // Unknown, Local, Flickr and JallaTor have no provider here and always report false.
        switch (source) {
            case Local:
                break;
            case Instagram:
                isLogined = InstagramGalleryProvider.getSignStatus();
                break;
            case Facebook:
                isLogined = FacebookPhotoProvider.getSignStatus();
                break;
            case Picasa:
            case GoogleDrive:
                isLogined = GoogleAPIProvider.getSignStatus();
                break;
            case Dropbox:
                isLogined = DropboxGalleryProvider.getSignStatus();
                break;
            case OneDrive:
                isLogined = OneDriveProvider.getSignStatus();
                break;
            case SnapFish:
                isLogined = SnapfishProvider.getSignStatus();
                break;
        }

        // Logs the enum name with the result, e.g. "getLoginStatusBySource--->Dropbox: true".
        Logger.d(CloudSourceManager.class.getSimpleName(), "getLoginStatusBySource--->" + source.toString() + ": " + isLogined);
        return isLogined;
    }

    public void signOut(PhotoSource source, Fragment fragment) {
        // For example, signOut(Flickr, f) gets false here, logs the error and returns.
        if(!getLoginStatus(source)) {
            Logger.e(CloudSourceManager.class.getSimpleName(), "signoutBySource--->Already signout!");
            return;
        }

        Logger.d(CloudSourceManager.class.getSimpleName(), "signoutBySource--->" + source.toString());

        switch (source) {
            case Instagram:
                InstagramGalleryProvider.signout();
                break;
            case Facebook:
                FacebookPhotoProvider.signout();
                break;
            case Picasa:
            case GoogleDrive:
                // The fragment is passed on only for Google sign-out; the other cases never read
                // it.
                GoogleAPIProvider.signout(fragment);
                break;
            case Dropbox:
                DropboxGalleryProvider.signout();
                break;
            case OneDrive:
                OneDriveProvider.signout();
                break;
            case SnapFish:
                SnapfishProvider.signout();
                break;
        }
    }
}
