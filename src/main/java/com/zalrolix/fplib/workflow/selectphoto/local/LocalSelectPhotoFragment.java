/*
 * Specializes the photo picker for the device gallery backed by MediaStore. onCreateView registers
 * a content observer on external images, builds the view and permission prompt, then calls
 * onPageScrolled, which clears the grid and calls setupGridSource. On M and later without the
 * photo permission, that method hides progress and leaves the grid empty instead of loading. Media
 * changes reach reloadPhotos, which clears the provider cache and reloads the root or current
 * album. On resume the fragment may request the photo permission (at most once per instance),
 * requests media-location access on Q and later, and refreshes the grid. onDestroyView unregisters
 * the observer.
 */
package com.zalrolix.fplib.workflow.selectphoto.local;

import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.tools.DeviceTypeUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tools.PermissionHelper;
import com.zalrolix.fplib.FplibApp;
import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.fplib.event.SwitchToFullScreenEvent;
import com.zalrolix.fplib.tools.AppEventBus;
import com.zalrolix.fplib.tools.AppPreferences;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoHalfScreenActivity;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.PhotoSelectSettings;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoState;

public class LocalSelectPhotoFragment extends SelectPhotoFragment {

    @Override
    public boolean onPageScrolled() {
        // Without a provider map there is nothing to load, so the page is reported as not set up.
        if (mainFragment.providers == null) {
            Logger.e(TAG, "onPageScrolled--->providers==null!");
            return false;
        }
        if (!isAdded()) {
            return false;
        }
        showBottomBarWithCamera();
        // When the hosting half-screen activity is already in FULLSCREEN mode, the switch event is
        // posted so listeners follow.
        if (getActivity() instanceof SelectPhotoHalfScreenActivity) {
            if (((SelectPhotoHalfScreenActivity)getActivity()).getScreenMode() == SelectPhotoHalfScreenActivity.HalfScreenMode.FULLSCREEN) {
                AppEventBus.getDefault().post(new SwitchToFullScreenEvent());
            }
        }
        showProgress(getString(ResourceIds.StringIds.loading_title), getString(ResourceIds.StringIds.loading_message));

        // The old grid is cleared and the current album is recorded as the latest one before the
        // state changes to the photo list.
        getRecyclerViewAdapter().clear();
        mLatestAlbum = currentAlbum;

        changeViewStateTo(SelectPhotoState.PhotoList);
        setupGridSource(false);
        return true;
    }

    @Override
    public void setupGridSource(boolean forceReload) {
        // On M and later without permission, the prompt appears only once the preference shows a
        // request was made before. Progress is hidden and base loading is skipped. Below M,
        // execution continues to the normal load.
        if (! PermissionHelper.getInstance().hasPermission(mainFragment.getActivity(), PHOTO_PERMISSION)) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (permissionPrompt != null) {
                    if (AppPreferences.instance().getBoolean("have_showed_permission_request", false)) {
                        permissionPrompt.setVisibility(View.VISIBLE);
                    }
                }
                hideProgress();
                return;
            }
        }
        if (permissionPrompt != null) {
            // INVISIBLE rather than GONE keeps the prompt laid out, so the centering listener can
            // still measure it.
            permissionPrompt.setVisibility(View.INVISIBLE);
        }
        super.setupGridSource(forceReload);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The observer is registered with notifyForDescendants true, so changes under any image
        // URI trigger onChange.
        mediaObserver = new MediaStoreObserver(new Handler());
        // if mainFragment is not null, registering contentObserver
        if (mainFragment != null && mediaObserver != null) {
            mainFragment.getActivity().getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
        }

        // super fills root, which is read immediately afterward, so it must run before the prompt
        // lookup.
        super.onCreateView(inflater, container, savedInstanceState);

        permissionPrompt = root.findViewById(ResourceIds.ViewIds.vg_permission_prompt);
        Button btnOpenSetting = (Button) root.findViewById(ResourceIds.ViewIds.btn_open_setting);
        centerPermissionPrompt();
        permissionPrompt.setVisibility(View.INVISIBLE);
        btnOpenSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If permission was granted meanwhile, the grid loads directly. Otherwise a
                // request with code 1 is made, and its result is handled in
                // onRequestPermissionsResult.
                if (PermissionHelper.getInstance().hasPermission(getContext(), PHOTO_PERMISSION)) {
                    setupGridSource(false);
                } else {
                    PermissionHelper.getInstance().requestPermission(LocalSelectPhotoFragment.this, PHOTO_PERMISSION, 1, true, false);
                }
            }
        });
        // The first load starts here, during view creation.
        onPageScrolled();
        return root;
    }

    public void reloadPhotos() {
        // Nothing reloads after release, and nothing reloads while in FullScreenPreview.
        if (released) {
            return;
        }
        switch (state) {
            case PhotoList:
                // The cache for the current album is cleared first, so the provider fetches fresh
                // data instead of returning stale entries.
                getProvider().clearCache(getCurrentAlbum());
                if (getProvider().isRootAlbum(currentAlbum)) {
                    getRecyclerViewAdapter().clear();
                    showProgress();
                    ((LocalPhotoProvider) getProvider()).loadRoot();
                } else {
                    showProgress();
                    getRecyclerViewAdapter().clear();
                    ((LocalPhotoProvider) getProvider()).loadAlbum(currentAlbum);
                }
                break;
            case FullScreenPreview:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // This pairs with the registration in onCreateView and needs the activity to obtain its
        // ContentResolver.
        if (mainFragment != null && mediaObserver != null && mainFragment.getActivity() != null) {
            mainFragment.getActivity().getContentResolver().unregisterContentObserver(mediaObserver);
        }
        super.onDestroyView();
    }

    /**
     * An inner class so onChange can call the outer reloadPhotos. It uses the Handler created in
     * onCreateView, bound to that thread's Looper.
     */
    public class MediaStoreObserver extends ContentObserver {
        public MediaStoreObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            reloadPhotos();
        }
    }

    public MediaStoreObserver getMediaObserver() {
        return mediaObserver;
    }

    /**
     * A layout listener waits until the prompt spans the screen width, then sets the tips' top
     * margin. Example: height 1000, allow 50, tips 100, button 150, and 35dp = 70px give margin
     * (1000-50-100-150-70)*0.5 = 315, so topMargin = (int)(315*0.6) = 189.
     */
    protected void centerPermissionPrompt() {
        if (permissionPrompt == null) {
            Logger.e(TAG, "onGlobalLayout: vgPermissionPrompt = null");
            return;
        }

        ViewTreeObserver vto = permissionPrompt.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
                   public void onGlobalLayout() {
                if (permissionPrompt == null) {
                    Logger.e(TAG, "onGlobalLayout: vgPermissionPrompt = null");
                    return;
                }
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                float percent = 0.6f;
                int width = permissionPrompt.getWidth();
                if (width != displayMetrics.widthPixels) {
                    // The listener stays registered and checks again on each later layout until
                    // the width matches.
                    return;
                }
                // Removing the listener makes the adjustment run once per registration.
                permissionPrompt.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                TextView tvTips = (TextView) permissionPrompt.findViewById(ResourceIds.ViewIds.tv_permission_tips);
                TextView btnOpenSetting = (Button) permissionPrompt.findViewById(ResourceIds.ViewIds.btn_open_setting);
                TextView tvAllow = (TextView) permissionPrompt.findViewById(ResourceIds.ViewIds.tv_permission_allow);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvTips.getLayoutParams();
                float height = permissionPrompt.getHeight();
                float margin = (height - tvAllow.getHeight() - tvTips.getHeight() - btnOpenSetting.getHeight() - DeviceTypeUtils.dipToPixels(getContext(), 35)) * 0.5f;
                lp.topMargin = (int)(margin * percent);
                tvTips.setLayoutParams(lp);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The earlier listener removed itself, so a new one is added to re-center after rotation
        // or resize.
        centerPermissionPrompt();
    }

    @Override
    protected void doOnResume() {
        Logger.d(TAG, "onResume:  this = " + this);
        // Check for R/W permissions
        boolean have_shown_photo_request_once = AppPreferences.instance().getBoolean("have_showed_permission_request", false);
        boolean needReadMediaPermission = false;
        // On Q and later without the photo permission, these two blocks leave
        // have_shown_photo_request_once false in every case. needReadMediaPermission ends true if
        // write permission is held or the preference was set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                PermissionHelper.getInstance().hasPermission(mainFragment.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") && (! PermissionHelper.getInstance().hasPermission(mainFragment.getActivity(), PHOTO_PERMISSION))) {
            have_shown_photo_request_once = true;
            needReadMediaPermission = true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (! PermissionHelper.getInstance().hasPermission(mainFragment.getActivity(), PHOTO_PERMISSION)) && have_shown_photo_request_once) {
            needReadMediaPermission = true;
            have_shown_photo_request_once = false;
        }
        if (mainFragment != null && (! PermissionHelper.getInstance().hasPermission(mainFragment.getActivity(), PHOTO_PERMISSION))) {
            // The request is made at most once per fragment instance. Below Q it also needs a
            // rationale to be due or the preference to be unset.
            if (! haveShowedPermissionRequest && (PermissionHelper.getInstance().shouldShowRationale(mainFragment.getActivity(), PHOTO_PERMISSION) || (! have_shown_photo_request_once) )) {
                PermissionHelper.getInstance().requestPermission(this, PHOTO_PERMISSION, 1, false, needReadMediaPermission);
                haveShowedPermissionRequest = true;
            }
        }
        // request access_media_location
        if (PermissionHelper.getInstance().hasPermission(mainFragment.getActivity(), PHOTO_PERMISSION)) {
            requestMediaLocationPermission();
        }

        if (mainFragment != null) {
            refreshGridSource();
        }

        super.doOnResume();
    }

    @Override
    protected void setupGridSourceOnResume(boolean forceRefresh) {
        if (state == SelectPhotoState.PhotoList) {
            // The global needRefresh flag is reset before use, so it forces exactly one reload.
            // Nothing is set up outside the photo list state.
            if (PhotoSelectSettings.getInstance().needRefresh) {
                PhotoSelectSettings.getInstance().needRefresh = false;
                setupGridSource(true);
            } else {
                setupGridSource(forceRefresh);
            }
        }
    }

    @Override
    protected String getFullScreenPreviewUrl(Photo photo) {
        if (photo != null) {
            return photo.path;
        }
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 belongs to the photo-permission requests made in this class. A grant chains media
        // location, the app callback and a grid refresh. A denial only hides progress.
        switch (requestCode) {
            case 1: {
                boolean isGranted = PermissionHelper.getInstance().allGranted(grantResults);
                if (isGranted) {
                    requestMediaLocationPermission();
                    if (FplibApp.getInstance().getPhotoPermissionCallback() != null) {
                        FplibApp.getInstance().getPhotoPermissionCallback().onPermissionGranted();
                    }
                    refreshGridSource();
                } else {
                    hideProgress();
                    Logger.e(getClass().getSimpleName(), "permission denied");
                }

                return;
            }
        }
    }

    private void requestMediaLocationPermission() {
        // Uses request code 101 and applies only on Q and later, when the permission is not
        // already held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String permission = "android.permission.ACCESS_MEDIA_LOCATION";
            String[] permissions = new String[]{permission};
            if (! PermissionHelper.getInstance().hasPermissions(mainFragment.getActivity(), permissions)) {
                PermissionHelper.getInstance().requestPermissions(this, permissions, 101, false);
            }
        }
    }

    @Override
    protected void refreshBackFromFullScreen() {
        // A new local provider replaces the old one before the base refresh, but only when a
        // current provider exists.
        if (mainFragment.currentProvider != null) {
            mainFragment.providers.put(Source.Local, new LocalPhotoProvider(this));
            super.refreshBackFromFullScreen();
        }
    }

    @Override
    protected boolean isPhotoMatch(Photo p1, Photo p2) {
        // A null or empty path never matches, so two pathless photos are not treated as the same.
        // Paths are compared case-insensitively.
        if (p1 == null || p2 == null || TextUtils.isEmpty(p1.path) || TextUtils.isEmpty(p2.path)) {
            return false;
        }
        return p1.path.equalsIgnoreCase(p2.path);
    }

    /**
     * This stays null until onCreateView creates and registers it.
     */
    protected MediaStoreObserver mediaObserver;
    protected ViewGroup permissionPrompt;
}
