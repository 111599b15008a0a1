/*
 * Lays out an upsell block that shows an item picker, a quantity square, or both side by side with
 * a divider between them. init picks a Mode, then binds only the children that mode needs. The
 * mode comes from the "mode" key of the style's addition, or from the items and quantity square
 * when that key is absent or empty. Widths depend on the measured width, so each setup registers a
 * one-shot global layout listener that sizes or expands the children after the first layout and
 * then removes itself.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtils as DensityUtils
import com.zalrolix.mydeaslib.R
import com.zalrolix.mydeaslib.binding.SizeAndQuantitySquareBinding
import com.zalrolix.screens.mydeals.upsell.UpsellProduct
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.UpsellTemplateConfig

class SizeAndQuantityView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    enum class Mode {
        ITEM_QTY,
        QTY,
        ITEM;

        companion object {
            /**
             * Maps "size" to ITEM and "qty" to QTY; any other string gives ITEM_QTY. init only
             * calls this with a non-empty string.
             */
            fun fromString(modeStr: String?): Mode {
                return when (modeStr) {
                    "size" -> ITEM
                    "qty" -> QTY
                    else -> ITEM_QTY
                }
            }
        }
    }

    val binding: SizeAndQuantitySquareBinding = SizeAndQuantitySquareBinding.inflate(
        LayoutInflater.from(context), this, true)

    private lateinit var itemLayout: ItemLayout
    private lateinit var qtySquare: QtySquare
    var globalLayoutChangeListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    var viewParam:UpsellTemplateConfig.TemplateElementStyle? = null



    /**
     * Starts empty and is only replaced when init gets a non-null list, so a null list keeps the
     * previous items.
     */
    var itemList: List<UpsellProduct> = mutableListOf()
    var mode: Mode = Mode.QTY

    /**
     * quantityInfo must be non-null whenever the chosen mode is ITEM_QTY or QTY, because those
     * setups unwrap it with !!; for example, mode "qty" with a null quantityInfo throws.
     */
    @JvmOverloads
    fun init(itemList: List<UpsellProduct>?, quantityInfo: QuantityInfo?, viewParam: UpsellTemplateConfig.TemplateElementStyle? = null) {
        this.viewParam = viewParam
        itemList?.run {
            this@SizeAndQuantityView.itemList = this
        }
        val modeStr = viewParam?.addition?.optString("mode")
        // An explicit mode from the style wins; otherwise resolveMode decides from the passed list
        // rather than the stored one.
        val smallestUnit = if(!modeStr.isNullOrEmpty()) Mode.fromString(modeStr) else resolveMode(itemList, quantityInfo)
        this@SizeAndQuantityView.mode = smallestUnit
        when {
            smallestUnit == Mode.ITEM_QTY -> setupItemQtyLayout(quantityInfo!!)
            mode == Mode.QTY -> setupQtyLayout(quantityInfo!!)
            mode == Mode.ITEM -> setupItemLayout()
        }
    }

    /**
     * Items plus a qty view found in the hierarchy give ITEM_QTY, and items alone give ITEM.
     * Everything else falls back to QTY, with or without quantityInfo.
     */
    private fun resolveMode(itemList: List<UpsellProduct>?, quantityInfo: QuantityInfo?) = when {
        !itemList.isNullOrEmpty()
                && findViewById<QtySquare>(R.id.qty) != null -> Mode.ITEM_QTY
        !itemList.isNullOrEmpty() -> Mode.ITEM
        quantityInfo != null -> Mode.QTY
        else -> Mode.QTY
    }

    private fun setupItemQtyLayout(quantityInfo: QuantityInfo) {
        bindItemLayout()
        bindQtyLayout(quantityInfo)
        // width is still zero before the first layout pass, so the column split waits for
        // onGlobalLayout and unregisters itself so it runs once.
        globalLayoutChangeListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                layoutColumns(this@SizeAndQuantityView.itemList)
                this@SizeAndQuantityView.binding.root.viewTreeObserver.removeOnGlobalLayoutListener(
                    this)
            }
        }
        this@SizeAndQuantityView.binding.root.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutChangeListener)
    }

    /**
     * Gives the quantity square one of count + 1 equal shares and the item layout the rest. For
     * width 1000 px, a 30 px margin, two items and a 2 px divider: qtyWidth = (1000 - 90) / 3 =
     * 303 by integer division. The item layout then gets 1000 - 60 - 303 - 2 = 635. With an empty
     * list, qtyWidth is the width minus one margin.
     */
    private fun layoutColumns(itemList: List<UpsellProduct>) {
        val margin = DensityUtils.dp2px(10f)
        val count = itemList.size
        val totalWidth = width
        val qtyWidth = (totalWidth - margin * (count + 1)) / (count + 1)
        val divider: View = findViewById(R.id.size_qty_divider)
        val dividerWidth: Int = divider.width
        val availableWidth: Int = totalWidth - margin * 2 - qtyWidth - dividerWidth
        var params = qtySquare.layoutParams as LayoutParams
        params.width = qtyWidth
        qtySquare.layoutParams = params
        params = itemLayout.layoutParams as LayoutParams
        params.width = availableWidth
        itemLayout.layoutParams = params
    }

    private fun setupItemLayout() {
        bindItemLayout()
        globalLayoutChangeListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                expandItemLayout()
                this@SizeAndQuantityView.binding.root
                    .viewTreeObserver.removeOnGlobalLayoutListener(
                    this)
            }
        }
        this@SizeAndQuantityView.binding.root
            .viewTreeObserver.addOnGlobalLayoutListener(globalLayoutChangeListener)
    }


    private fun expandItemLayout() {
        binding.qty.visibility = GONE
        binding.sizeQtyDivider.visibility = GONE
        val params = itemLayout.layoutParams as LayoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.leftMargin = 0
        params.rightMargin = 0
        binding.root.updateViewLayout(itemLayout, params)
    }

    private fun setupQtyLayout(quantityInfo: QuantityInfo) {
        bindQtyLayout(quantityInfo)
        globalLayoutChangeListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                expandQtyLayout()
                this@SizeAndQuantityView.binding
                    .root.viewTreeObserver.removeOnGlobalLayoutListener(
                    this)
            }
        }
        this@SizeAndQuantityView.binding.root
            .viewTreeObserver.addOnGlobalLayoutListener(globalLayoutChangeListener)
    }


    /**
     * Mirrors expandItemLayout: the item layout and divider are hidden so the quantity square
     * spans the full width with no side margins.
     */
    private fun expandQtyLayout() {
        binding.size.visibility = GONE
        binding.sizeQtyDivider.visibility = GONE
        val params = qtySquare.layoutParams as LayoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.leftMargin = 0
        params.rightMargin = 0
        binding.root.updateViewLayout(qtySquare, params)
    }


    private fun bindQtyLayout(quantityInfo: QuantityInfo) {
        qtySquare = binding.qty
        qtySquare.bindQuantity(quantityInfo)
    }

    /**
     * Empty items hide both the item layout and the divider and skip binding; itemLayout is still
     * assigned first, so later layout code can read its params.
     */
    private fun bindItemLayout() {
        itemLayout = binding.size
        if (itemList.isEmpty()) {
            itemLayout.visibility = GONE
            binding.sizeQtyDivider.visibility = GONE
            return
        }
        itemLayout.setEnable(true)
        itemLayout.bindItems(itemList, viewParam)
    }

}
