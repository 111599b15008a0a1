/*
 * Specializes the shared photo-picker fragment for an Instagram source whose pages run in a
 * WebView. The nested WebViewClient watches navigation. Reaching the site root URL calls
 * onPageScrolled, which wraps the base class's page setup in dismissing and re-showing the
 * progress helper. An oauth URL only hides progress. Album callbacks keep the newest non-null
 * album and always end by calling transmitToOtherSource, even after release. Preview URLs and URL
 * matching also use the photo's pathFallBack.
 */
package com.zalrolix.fplib.workflow.selectphoto.instagram;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import java.lang.ref.WeakReference;

public class InstagramSelectPhotoFragment extends SelectPhotoFragment {
    @Override
    public void gotAlbum(Album album) {
        // After release, the album is neither stored nor is progress hidden, but the hand-off to
        // the other source still runs.
        if (released) {
            transmitToOtherSource();
            return;
        }
        // A null album leaves the previously stored currentAlbum in place.
        if (album != null) {
            currentAlbum = album;
        }
        hideProgress();
        transmitToOtherSource();
    }

    @Override
    public boolean onPageScrolled() {
        if (mainFragment.providers == null) {
            Logger.e(TAG, "onPageScrolled--->providers==null!");
            return false;
        }
        if (!isAdded()) {
            return false;
        }
        // Dismissing first means that if the base setup declines, the progress stays hidden. It is
        // shown again in the content container only when super returns true.
        if (pbHelper != null) {
            pbHelper.dismiss();
        }
        if (super.onPageScrolled()) {
            if (pbHelper != null) {
                pbHelper.show(mBinding.contentContainer);
            }
            return true;
        }
        return false;
    }

    @Override
    protected String getFullScreenPreviewUrl(Photo photo) {
        if (photo != null) {
            // Full-screen preview loads pathFallBack, whereas the local source previews path.
            return photo.pathFallBack;
        }
        return null;
    }

    @Override
    protected boolean isUrlMatchPhoto(String url, Photo photo) {
        // An empty URL never matches, and photo is dereferenced without a null check. The
        // comparison is case-insensitive against either path.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.equalsIgnoreCase(photo.path) || url.equalsIgnoreCase(photo.pathFallBack)) {
            return true;
        }
        return false;
    }

    @Override
    public void showBottomBarWithCamera() {
        if (mSelectPhotoBottomBar != null) {
            // In single-select mode, or with the camera disabled, the whole bar is hidden.
            // Otherwise only the camera element stays visible.
            if (mainFragment != null && (mainFragment.isSingleSelectMode() || !mainFragment.isCameraEnabled())) {
                mSelectPhotoBottomBar.setVisibility(View.GONE);
            } else {
                mSelectPhotoBottomBar.setVisibility(View.VISIBLE);
                mSelectPhotoBottomBar.setBackgroundResource(ResourceIds.DrawableIds.bottom_bar_background);
                TextView btn = (TextView) mSelectPhotoBottomBar.findViewById(ResourceIds.ViewIds.tv_bottom_bar_text);
                if (btn != null) {
                    btn.setVisibility(View.GONE);
                }
                ImageView select = (ImageView) mSelectPhotoBottomBar.findViewById(ResourceIds.ViewIds.iv_bottom_bar_select);
                if (select != null) {
                    select.setVisibility(View.GONE);
                }
                View view = mSelectPhotoBottomBar.findViewById(ResourceIds.ViewIds.bottom_bar_extra);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                view = mSelectPhotoBottomBar.findViewById(ResourceIds.ViewIds.bottom_bar_camera);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected SelectPhotoFragment.WebViewClient getWebViewClient() {
        return new WebViewClient(this);
    }

    /**
     * Holds the fragment through a WeakReference, so the WebView client does not keep a discarded
     * fragment reachable.
     */
    static class WebViewClient extends SelectPhotoFragment.WebViewClient {
        WebViewClient(SelectPhotoFragment fragment) {
            outer = new WeakReference<SelectPhotoFragment>(fragment);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            SelectPhotoFragment fragment = outer.get();
            // Returning false lets the WebView load the URL itself.
            if (fragment == null || fragment.released) {
                return false;
            }
            if (url.equalsIgnoreCase("https://www.instagram.com/")) {
                fragment.onPageScrolled();
                return true;
            }
            // For this prefix, progress is hidden but the page still loads in the WebView.
            if (url.startsWith("https://instagram.com/oauth")) {
                fragment.hideProgress();
                return false;
            }
            return false;
        }
    }
}
