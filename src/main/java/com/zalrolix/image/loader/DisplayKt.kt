package com.zalrolix.image.loader

import android.widget.ImageView
import com.zalrolix.image.display as displayUrl

/**
 * [com.zalrolix.image.display] under the package that the option lists import.
 */
fun ImageView.display(url: String?) = displayUrl(url)
