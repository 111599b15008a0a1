package com.zalrolix.views

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.BulletSpan

/**
 * The colour is used only when wantColor is true; otherwise the paint's current colour draws the
 * bullet.
 */
class MyBulletSpan(
    private val gapWidth: Int = STANDARD_GAP_WIDTH,
    private val color: Int = 0,
    private val wantColor: Boolean = false,
    private val bulletRadius : Int = STANDARD_BULLET_RADIUS,
    private val xPosition : Int = 0
) : BulletSpan() {
    override fun getLeadingMargin(first: Boolean): Int {
        // This reserves the bullet diameter plus the gap, by default 2*4+2 = 10 px.
        return 2 * bulletRadius + gapWidth
    }

    override fun drawLeadingMargin(
        canvas: Canvas, paint: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout?
    ) {
        // This draws only on the line where the span starts, so a wrapped paragraph gets one
        // bullet.
        if ((text as Spanned).getSpanStart(this) == start) {
            // The paint is shared with text drawing, so its style and colour are restored
            // afterwards.
            val style = paint.style
            var oldColor = 0
            if (wantColor) {
                oldColor = paint.color
                paint.color = color
            }
            paint.style = Paint.Style.FILL
            val yPosition: Float
            if (layout != null) {
                // BulletSpan的bullet是在第一行的中间，我们同样的处理，Bullet是在行的中间。
                val line = layout.getLineForOffset(start)
                yPosition = (top + bottom) / 2.0f
            } else {
                yPosition = (top + bottom) / 2.0f
            }
            // The centre is xPosition plus the radius in from the margin edge, following the
            // paragraph direction, and vertically midway between the line's top and bottom.
            canvas.drawCircle((x + dir * (xPosition + bulletRadius)).toFloat(), yPosition, bulletRadius.toFloat(), paint)
            if (wantColor) {
                paint.color = oldColor
            }
            paint.style = style
        }
    }

    companion object {
        /**
         * The default gap between the bullet and the text.
         * 默认 bullet与文字间距
         */
        const val STANDARD_GAP_WIDTH = 2

        /**
         * The default radius of the bullet.
         */
        const val STANDARD_BULLET_RADIUS = 4
    }
}
