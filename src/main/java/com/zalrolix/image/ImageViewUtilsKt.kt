package com.zalrolix.image

import android.graphics.Bitmap
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView

/**
 * Display image with optionally loading view.
 * @param url
 * @param progressView
 *  A view shows loading progress, will be visible when loading is running,
 *  otherwise gone.
 *  By default, it will not show progress.
 */
fun ImageView.display(url: String?, progressView: View? = null, placeholderResId: Int? = null, listener: ImageLoadingListener? = null) {
    // The wrapper hides the progress view on both failure and completion, before forwarding each
    // callback to the caller's listener.
    ImageLoader.getInstance().displayImage(url, placeholderResId, this, object: ImageLoadingListener {
        override fun onLoadingStarted(imageUri: String?, view: View?) {
            progressView?.visibility = View.VISIBLE
            listener?.onLoadingStarted(imageUri, view)
        }

        override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
            progressView?.visibility = View.GONE
            listener?.onLoadingFailed(imageUri, view, failReason)
        }

        override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
            progressView?.visibility = View.GONE
            listener?.onLoadingComplete(imageUri, view, loadedImage)
        }
    })
}

/**
 * Return a bitmap which load from url.
 * @param url
 * @return
 *   Bitmap of image data or null if url is null.
 */
fun loadImage(url: String?): Bitmap? {
    url?.let {
        return ImageLoader.getInstance().loadBitmap(url)
    }
    return null
}

/**
 * Fit image with width and adjust height according to the given aspect ratio.
 * @param aspectWidth
 * @param aspectHeight
 */
fun ImageView.fitWidth(aspectWidth: Int, aspectHeight: Int) {

    // The listener stays attached until a layout pass finds the height already correct. Each
    // earlier pass applies the new height and asks for another layout.
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            val layoutParams = layoutParams
            scaleType = ImageView.ScaleType.CENTER_CROP
            // For example, 4:3 at a width of 800 gives a ratio of 1.333 and a height of 600.
            val aspectRatio = (aspectWidth.toFloat() / aspectHeight)
            layoutParams.height = (width / aspectRatio).toInt()
            val imageViewHeight = layoutParams.height
            layoutParams.width = width

            if (imageViewHeight != height) {
                setLayoutParams(layoutParams)
                requestLayout()
            } else {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }
    })
}

/**
 * Return true if the url is image url.
 */
fun String?.isImage(): Boolean {
    if (this == null || isEmpty()) {
        return false
    }
    val url = this.toLowerCase()
    // Only the end of the lowercased text is checked, so a query string after the extension makes
    // this false.
    return url.endsWith("jpg") || url.endsWith("jpeg") || url.endsWith("png")
}
