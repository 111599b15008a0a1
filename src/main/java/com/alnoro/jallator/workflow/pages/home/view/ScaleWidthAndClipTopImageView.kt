package com.alnoro.jallator.workflow.pages.home.view

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Scales its picture to the view's width and keeps the bottom edge in place, so a picture taller
 * than the view loses its top rows.
 */
open class ScaleWidthAndClipTopImageView(context: Context?, attrs: AttributeSet?) :
    AppCompatImageView(context!!, attrs) {

    init {
        scaleType = ScaleType.MATRIX
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        val changed = super.setFrame(l, t, r, b)
        val picture = drawable
        if (picture != null && picture.intrinsicWidth > 0) {
            val scale = (r - l).toFloat() / picture.intrinsicWidth
            val matrix = Matrix()
            matrix.setScale(scale, scale)
            matrix.postTranslate(0f, (b - t) - picture.intrinsicHeight * scale)
            imageMatrix = matrix
        }
        return changed
    }
}
