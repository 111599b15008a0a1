/*
 * Shows one banner in an inflated layout that holds an image view and a live banner view, making
 * one visible and hiding the other. setBanner dispatches on the runtime type: an image URL string,
 * a Bitmap, or a JSONObject, such as the String and JSONObject values getBannerByUrl can return.
 * Other types and non-image strings leave the view unchanged, and any exception thrown while
 * showing is swallowed. A size given to setFitSize applies only to later URL images, and the
 * Deferred in handle is cancelled, if still active, when the view leaves the window.
 */
package com.zalrolix.views

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalrolix.image.display
import com.zalrolix.image.isImage
import com.zalrolix.mydeaslib.binding.BannerContentBinding
import kotlinx.coroutines.Deferred
import org.json.JSONObject

class BannerView(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet) {

    /**
     * Zero means no fit size was set, so showImage skips fitting.
     */
    private var fitWidth = 0
    private var fitHeight = 0

    var handle : Deferred<Any>? = null

    val binding = BannerContentBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * [setBanner], the forms the series screens call.
     */
    fun bind(banner: Any) = setBanner(banner)

    fun setData(banner: Any) = setBanner(banner)

    fun setBanner(banner: Any) {
        try {
            if (banner is String) {
                if (isImage(banner)) {
                    showImage(banner)
                }
            } else if (banner is Bitmap) {
                showBitmap(banner)
            } else if (banner is JSONObject) {
                showLiveBanner(banner)
            }
        } catch (ignored: Exception) {}
    }

    private fun showBitmap(bitmap: Bitmap) {
        binding.ivBanner.setVisibility(View.VISIBLE)
        binding.liveBanner.setVisibility(View.GONE)
        binding.ivBanner.setImageBitmap(bitmap)
        // Bitmaps are fitted from their own pixel size, not from setFitSize.
        com.zalrolix.image.fitWidth(
            binding.ivBanner, bitmap.width, bitmap.height
        )
    }

    private fun showLiveBanner(banner: JSONObject) {
        binding.ivBanner.setVisibility(View.GONE)
        binding.liveBanner.setVisibility(View.VISIBLE)
        binding.liveBanner.bind(banner)
    }

    private fun showImage(url: String) {
        binding.ivBanner.setVisibility(View.VISIBLE)
        binding.liveBanner.setVisibility(View.GONE)
        binding.ivBanner.display(url, binding.placeholder)

        if (fitWidth > 0 && fitHeight > 0) {
            com.zalrolix.image.fitWidth(
                binding.ivBanner, fitWidth, fitHeight
            )
        }
    }

    fun setFitSize(size: Size) {
        fitWidth = size.width
        fitHeight = size.height
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handle?.takeIf {
            it.isActive
        }?.run {
            try {
                cancel()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
