/*
 * Defines the default behavior of a photo source on the select-photo screen, and a factory that
 * picks a subclass for each Source value. A source must be bound to the view binding and the
 * parent fragment before any banner method runs, because both fields are lateinit. By default the
 * available count is zero and updateBanner hides the banner. Subclasses override these, while
 * refreshBanner and updatePremadeBanner call getAvailableCount to decide whether the premade
 * banner is visible.
 */
package com.zalrolix.fplib.workflow.selectphoto

import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import com.alnoro.wrenda.commonlibrary.data.ActivityNames
import com.alnoro.wrenda.commonlibrary.model.AppType
import com.zalrolix.fplib.FplibApp
import com.zalrolix.fplib.databinding.SelectPhotoBinding
import com.zalrolix.fplib.tools.AppPreferences
import com.zalrolix.fplib.workflow.selectphoto.common.Source

open class SelectPhotoSource {

    /**
     * Reading either field before bind throws UninitializedPropertyAccessException.
     */
    lateinit var binding: SelectPhotoBinding
    lateinit var parent: SelectPhotoMainFragment

    /**
     * Off by default, and while it is false both banner methods hide the main banner.
     */
    open var enabled = false

    fun bind(viewBinding: SelectPhotoBinding, parent: SelectPhotoMainFragment) {
        this.binding = viewBinding
        this.parent = parent
    }

    private var defaultSlot = SlotRect(0.4533f, 0.4379f, 0.5066f, 0.4509f)
    private var altSlot = SlotRect(0.3883f, 0.5072f, 0.5562f, 0.3284f)

    private val widthRatio = 4.8686132f
    /**
     * Evaluates to about 2.727.
     */
    private val heightRatio = 300f / 110f

    private var bitmap: Bitmap? = null
    private var previewBitmap: Bitmap? = null

    protected open fun onBannerClicked() {}

    /**
     * Each bitmap is recycled once and then set to null, so a repeated call, or a call with no
     * bitmaps, does nothing.
     */
    fun recycleBitmaps() {
        bitmap?.let {
            it.recycle()
            bitmap = null
        }

        previewBitmap?.let {
            it.recycle()
            previewBitmap = null
        }
    }

    /**
     * Base sources show no main banner and leave the premade banner as it is.
     */
    open fun updateBanner() {
        val layoutBanner = binding.layoutBanner
        layoutBanner.visibility = View.GONE
    }

    /**
     * Outside PhotoBooks the layout's visibility is not changed. For example, an InstagramSource
     * with a count of 3 shows the premade banner, and a count of 0 hides it.
     */
    fun updatePremadeBanner(layoutBannerPremade: FrameLayout) {
        // For PhotoBooks only
        if (ActivityNames.appName == AppType.PhotoBooks) {
            if (FplibApp.getInstance().selectPhotoCommonInterface != null && getAvailableCount() > 0) {
                layoutBannerPremade.visibility = View.VISIBLE
            } else {
                layoutBannerPremade.visibility = View.GONE
            }
        }
    }

    /**
     * Returning zero keeps the premade banner hidden for any source that does not override this.
     */
    open fun getAvailableCount() : Int {
        return 0
    }

    /**
     * Same visibility rules as JallaTorSource.updateBanner, but it attaches no listeners and
     * uses this source's own count.
     */
    fun refreshBanner() {
        val layoutBanner = binding.layoutBanner
        var hasClickClose: Boolean

        // For PhotoBooks only
        if (layoutBanner != null && ActivityNames.appName == AppType.PhotoBooks) {
            // This is the same key that BannerCloseListener writes, so closing the JallaTorSource
            // banner also hides the banner here.
            hasClickClose = AppPreferences.instance().getBoolean("premade_books_selectphoto_hasclickclose_instagram", false)
            if (enabled && !parent.shouldHideBanner()) {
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
        }
    }

    companion object {
        /**
         * The when covers every Source value: Unknown gives a plain base instance, and both
         * Dropbox and DropboxListAll give a DropboxSource.
         */
        fun create(source: Source): SelectPhotoSource = when(source) {
            Source.Unknown -> SelectPhotoSource()
            Source.Local -> LocalSource()
            Source.RecentPhotos -> RecentPhotosSource()
            Source.Facebook -> FacebookSource()
            Source.Instagram -> InstagramSource()
            Source.SnapFish -> SnapFishSource()
            Source.JallaTor -> JallaTorSource()
            Source.Picasa -> PicasaSource()
            Source.Dropbox -> DropboxSource()
            Source.DropboxListAll -> DropboxSource()
            Source.OneDrive -> OneDriveSource()
            Source.GoogleDrive -> GoogleDriveSource()
        }
    }
}
