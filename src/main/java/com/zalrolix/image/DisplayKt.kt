package com.zalrolix.image

import android.view.View
import android.widget.ImageView

/**
 * [ImageView.display] with the view passed first, the form the sample list calls.
 */
fun display(imageView: ImageView, url: String?, progressView: View?) = imageView.display(url, progressView)

/**
 * [String.isImage] with the url passed in, the form the banner calls.
 */
fun isImage(url: String?) = url.isImage()

/**
 * [ImageView.fitWidth] with the view passed first, the form the banner calls.
 */
fun fitWidth(imageView: ImageView, aspectWidth: Int, aspectHeight: Int) = imageView.fitWidth(aspectWidth, aspectHeight)
