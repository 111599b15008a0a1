/*
 * Supplies the JallaTor premade count and, only in the PhotoBooks app, decides whether the
 * select-photo banner and the premade banner are shown, then attaches the close, title and click
 * handlers. Visibility depends on a close flag stored in AppPreferences, which BannerCloseListener
 * sets. Once the flag is set, the banner stays hidden unless the shared interface reports that it
 * is always shown. bind must be called first so that binding and parent exist.
 */
package com.zalrolix.fplib.workflow.selectphoto

import android.view.View
import android.widget.FrameLayout
import com.alnoro.wrenda.commonlibrary.data.ActivityNames
import com.alnoro.wrenda.commonlibrary.model.AppType
import com.zalrolix.fplib.FplibApp
import com.zalrolix.fplib.ResourceIds.StringIds
import com.zalrolix.fplib.StringResources
import com.zalrolix.fplib.tools.AppPreferences

class JallaTorSource : SelectPhotoSource() {
    override fun getAvailableCount(): Int {
        return FplibApp.getInstance().selectPhotoCommonInterface.getJallaTorPremadeCount()
    }

    override fun updateBanner() {
        var hasClickClose: Boolean

        // For PhotoBooks only
        if (ActivityNames.appName == AppType.PhotoBooks) {
            val layoutBanner = binding.layoutBanner

            hasClickClose = AppPreferences.instance().getBoolean("premade_books_selectphoto_hasclickclose_instagram", false)

            // A disabled source, or a parent that asks to hide banners, hides the main banner and
            // skips the premade update.
            if (enabled && !parent.shouldHideBanner()) {
                // Always-shown takes precedence over the stored close flag.
                if (FplibApp.getInstance().selectPhotoCommonInterface != null && FplibApp.getInstance().selectPhotoCommonInterface.isBannerAlwaysShown()) {
                    layoutBanner.visibility = View.VISIBLE
                } else if (!hasClickClose && FplibApp.getInstance().selectPhotoCommonInterface != null && FplibApp.getInstance().selectPhotoCommonInterface.isBannerAvailable()) {
                    // Shown only while the user has not closed it
                    layoutBanner.visibility = View.VISIBLE
                } else {
                    layoutBanner.visibility = View.GONE
                }

                val layoutBannerPremade = binding.layoutBannerPremade
                updatePremadeBanner(layoutBannerPremade)
            } else {
                layoutBanner.visibility = View.GONE
            }

            // Handlers are attached even when the banner is hidden, so a later visibility change
            // needs no rewiring.
            binding.bannerClose.setOnClickListener(BannerCloseListener(layoutBanner))
            binding.textBanner.text = StringResources.getString(StringIds.selectPhotoBannerTitle)
            binding.bannerContent.setOnClickListener { onBannerClicked() }
        }
    }

    internal class BannerCloseListener(private val layout: FrameLayout) : View.OnClickListener {
        override fun onClick(view: View) {
            // Persisting the flag keeps the banner hidden in later updateBanner and refreshBanner
            // calls.
            AppPreferences.instance().putBoolean("premade_books_selectphoto_hasclickclose_instagram", true)
            layout.visibility = View.GONE
        }
    }
}
