package com.zalrolix.image

import android.view.View
import android.widget.ImageView

/**
 * [ImageView.display] with the view passed first, the form the sample list calls.
 */
fun display(imageView: ImageView, url: String?, progressView: View?) = imageView.display(url, progressView)
