/*
 * Chooses the home-screen background drawable from the device type and a mcRibHome flag. The
 * constructor reads the flag from the XML attributes, recycles them and shows the matching image
 * at once. setMcRibHome only stores the flag, so refreshBackground must be called afterwards for
 * the change to show.
 */
package com.alnoro.jallator.workflow.pages.home.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import com.alnoro.jallator.main.AttrIds
import com.alnoro.wrenda.commonlibrary.data.ActivityNames
import com.alnoro.wrenda.commonlibrary.model.DeviceType
import com.zalrolix.fpnl.R

class HomeBgImageView: ScaleWidthAndClipTopImageView {
    private var mcRibHome = false

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // When context is null, nothing is read and the flag stays false.
        var a: TypedArray? = context?.obtainStyledAttributes(attrs, AttrIds.Styleable.mcRibHome)
        mcRibHome = a?.getBoolean(0, false) ?: false
        a?.recycle()
        refreshBackground()
    }

    fun setMcRibHome(mcRibHome: Boolean) {
        this.mcRibHome = mcRibHome
    }

    fun refreshBackground() {
        // The layout editor preview always shows the s8 image and skips the device-type lookup.
        if (isInEditMode) {
            setImageResource(R.drawable.homebackground_s8)
            return
        }

        setImageResource(resourceFor(mcRibHome))
    }

    companion object {
        /**
         * For example, PAD_3x4 with the flag set gives mcrib_homebackground_pad. Any device type
         * not listed gives homebackground_s8, even when the flag is set.
         */
        fun resourceFor(mcRibHome: Boolean): Int {
            return when (ActivityNames.getDeviceType()) {
                DeviceType.DEFAULT -> if (mcRibHome) R.drawable.mcrib_homebackground else R.drawable.homebackground
                DeviceType.PAD_3x4 -> if (mcRibHome) R.drawable.mcrib_homebackground_pad else R.drawable.homebackgroundipad
                DeviceType.PHONE_3_5 -> if (mcRibHome) R.drawable.mcrib_homebackground else R.drawable.homebackground3_5
                DeviceType.PHONE_1x2 -> if (mcRibHome) R.drawable.mcrib_homebackground_s8 else R.drawable.homebackground_s8
                else -> R.drawable.homebackground_s8
            }
    }
    }
}
