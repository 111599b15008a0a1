/*
 * Shows one drawer entry built from a Price.DrawerItem: a title in a hex-parsed colour and an icon
 * loaded by URL and tinted. Construction inflates the layout and keeps references to the icon and
 * title views. bindItem then fills those views from the item.
 */
package com.alnoro.jallator.workflow.pages.home.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alnoro.jallator.info.Price
import com.alnoro.jallator.main.databinding.DrawerViewFreeMagnetBinding
import com.zalrolix.image.ImageLoader
import com.zalrolix.image.ImageLoaderOptions
import com.zalrolix.image.ImageScaleType
import com.alnoro.wrenda.commonlibrary.tools.color.HexColorParser

class FreePCUDrawerItemView: RelativeLayout {
    private var iconView:ImageView? = null
    private var titleView:TextView? = null

    constructor(context: Context):this(context, null)
    /**
     * The one-argument constructor delegates here, so the child views exist before any bindItem
     * call.
     */
    constructor(context: Context, attributeSet: AttributeSet?):super(context, attributeSet) {
        initView()
    }

    private fun initView() {
        val binding = DrawerViewFreeMagnetBinding.inflate(LayoutInflater.from(context), this, true)
        iconView = binding.drawerItemIcon
        titleView = binding.drawerItemTitle
    }

    fun bindItem(item:Price.DrawerItem?) {
        // A null item changes nothing, so the views keep whatever text, colour and image they last
        // showed.
        if (item != null) {
            titleView?.text = item.text
            titleView?.setTextColor(HexColorParser.colorWithHexString(item.textColor))

            // The icon is cached in memory and on disk and decoded as ARGB_8888.
            ImageLoader.getInstance().display(
                item.icon_url_new, iconView, ImageLoaderOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                    .scaleType(ImageScaleType.EXACTLY).build(),null
            )

            // The tint is set on the view rather than on the bitmap, so it recolours whatever
            // image the loader puts there.
            iconView?.imageTintList = ColorStateList.valueOf(HexColorParser.colorWithHexString(item.iconColor))
        }
    }
}
