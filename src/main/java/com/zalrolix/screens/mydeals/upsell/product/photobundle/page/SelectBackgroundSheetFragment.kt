/*
 * Shows the background options held by BackgroundManager in a horizontal, repeating list inside a
 * bottom sheet and lets the user pick one. A tap on an item makes it the only selected option,
 * moves the old current background into previousBackground, sets the new current one and calls
 * colorSelectedCallBack. The first text view puts previousBackground back before closing; the
 * second text view closes without any change. The host must assign colorSelectedCallBack before
 * the user taps, and every dismiss clears CacheManager.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.page

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.zalrolix.image.ImageLoader
import com.zalrolix.image.SimpleImageLoadingListener
import com.zalrolix.mydeaslib.ResourceIds
import com.zalrolix.mydeaslib.binding.ListBinding as FragmentSelectBackgroundBinding
import com.zalrolix.mydeaslib.binding.ImageTouchBinding as ItemCustomBackgroundBinding
import com.zalrolix.screens.mydeals.MDPhotoEditHelper
import com.zalrolix.screens.mydeals.MDPhotoFitHelper
import com.zalrolix.screens.mydeals.upsell.ProductFactory
import com.zalrolix.screens.mydeals.upsell.UpsellManager as MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.photobundle.BackgroundManager
import com.zalrolix.utils.CacheManager
import com.zalrolix.views.ImageTouchView
import java.util.Locale

class SelectBackgroundSheetFragment : BottomSheetDialogFragment() {

    private lateinit var binding: FragmentSelectBackgroundBinding

    /**
     * Must be assigned by the host before any item or the first text view is tapped; reading a
     * lateinit property before it is set throws UninitializedPropertyAccessException.
     */
    lateinit var colorSelectedCallBack: ColorSelectedCallback

    companion object {
        @JvmStatic
        fun newInstance(): SelectBackgroundSheetFragment{
            return createFragment()
        }

        fun createFragment(): SelectBackgroundSheetFragment {
            val fragment = SelectBackgroundSheetFragment()
            // With cancelable set to false, back presses and outside taps do not close the sheet,
            // so it closes through the two text views.
            fragment.setCancelable(false)
            return fragment
        }
    }

    override fun getTheme(): Int {
        return ResourceIds.style.SelectBackgroundSheetTheme
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View {
        binding = FragmentSelectBackgroundBinding.inflate(inflater)

        initListeners()
        setupColorList()

        return binding.root
    }

    private fun initListeners() {
        // The horizontal layout manager is set up here together with the click listeners, before
        // setupColorList attaches the adapter.
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        binding

            .recyclerView.layoutManager = layoutManager
        binding.firstTextView.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                // Restores the previously chosen background before closing.
                if (BackgroundManager.getInstance().previousBackground != null) {
                    // After this swap, currentBackground and previousBackground refer to the same
                    // option, so a later cancel reselects that option again.
                    BackgroundManager.getInstance().currentBackground.selected = false
                    BackgroundManager.getInstance().previousBackground.selected = true
                    BackgroundManager.getInstance().currentBackground = BackgroundManager.getInstance().previousBackground
                    colorSelectedCallBack.colorSelected()
                }
                dismiss()
            }
        })
        binding.secondTextView.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })
    }

    fun setupColorList() {
        // Items are the option objects from BackgroundManager, so the selected flags that the
        // adapter changes are seen wherever those objects are used.
        binding.recyclerView.adapter = ColorAdapter(BackgroundManager.getInstance().backgroundInfoList)
        binding.recyclerView.adapter?.notifyDataSetChanged()
    }

    inner class ColorAdapter(val items: List<ProductFactory.ProductInfo.BackgroundOption>) : RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {
        

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
            return this.inflateViewHolder(parent, viewType)
        }

        fun inflateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
            val itemBinding = ItemCustomBackgroundBinding.inflate(LayoutInflater.from(context), parent, false)
            return ColorViewHolder(itemBinding)
        }

        override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
            this.bindItem(holder, position)
        }

        fun bindItem(holder: ColorViewHolder, position: Int) {
            // Positions run past the list, so the modulo wraps them back: with 3 options, position
            // 7 maps to index 1. An empty list gives an item count of 0, so the division by zero
            // is never reached.
            val option = this.items.get(position % items.size)
            // These calls run on every bind, before the branch on option type, because a recycled
            // holder may have shown a different kind of option.
            holder.binding.imageTouchView.setTouchEnabled(false)
            holder.binding.imageTouchView.setParentForceInterceptTouchEvent(true)
            holder.binding.imageTouchView.resetImage()
            // A non-empty color is parsed with Color.parseColor, which throws
            // IllegalArgumentException on a value it cannot read.
            if (!TextUtils.isEmpty(option.color)) {
                holder.binding.textView.setVisibility(View.INVISIBLE)
                holder.binding.imageTouchView.setBackground(ColorDrawable(Color.parseColor(option.color)))
            } else if (TextUtils.isEmpty(option.backgroundId)) {
                ImageLoader.getInstance().displayImage(option.thumbnail, holder.binding.imageTouchView, object : SimpleImageLoadingListener() {
                    override fun onLoadingComplete(imageUri: String, view: View?, loadedImage: Bitmap) {
                        // Errors during fitting are only printed, so the item keeps the plain
                        // loaded image.
                        try {
                            setupPhotoEdit(holder.binding.imageTouchView, loadedImage)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
                holder.binding.textView.setVisibility(View.VISIBLE)
            } else {
                ImageLoader.getInstance().displayImage(option.thumbnail, holder.binding.imageTouchView)
                holder.binding.textView.setVisibility(View.INVISIBLE)
            }
            // The divider is the only visual mark of the selected option.
            if (option.selected) {
                holder.binding.divider.setVisibility(View.VISIBLE)
            } else {
                holder.binding.divider.setVisibility(View.INVISIBLE)
            }
            holder.itemView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    // Every item is cleared before the tapped one is marked, so only one option
                    // stays selected.
                    for (item in this@ColorAdapter.items) {
                        item.selected = false
                    }
                    option.selected = true
                    // The order of these two lines matters; if currentBackground were set first,
                    // previousBackground would end up equal to option.
                    BackgroundManager.getInstance().previousBackground = BackgroundManager.getInstance().currentBackground
                    BackgroundManager.getInstance().currentBackground = option
                    colorSelectedCallBack.colorSelected()
                    // A full rebind is used because the divider of the old selection can be
                    // anywhere in the repeated list.
                    notifyDataSetChanged()
                }
            })
        }

        // The list is repeated so it appears to scroll endlessly.
        override fun getItemCount(): Int {
            // For example, 4 options give 2000 positions.
            return items.size * 500
        }

        /**
         * The view and image sizes are read from photoView when the image finishes loading; a view
         * that is not yet laid out reports 0 by 0.
         */
        fun setupPhotoEdit(photoView: ImageTouchView, loadedImage: Bitmap) {
            photoView.setImageBitmap(loadedImage)
            var maskHelper = object : MDPhotoFitHelper() {

                override fun getFitMode(): MDPhotoEditHelper.FitMode {
                    return MDPhotoEditHelper.FitMode.Fill
                }
        
                override fun getVerticalAlign(): MDPhotoEditHelper.VerticalAlign {
                    return MDPhotoEditHelper.VerticalAlign.VTop
                }
            }
            maskHelper.setPhotoSize(MDPhotoEditHelper.PhotoSize(loadedImage.getWidth(), loadedImage.getHeight()))
            maskHelper.setProductType(MDUpsellManager.getInstance().getProductType())
            maskHelper.setCropRect(RectF(0.0f, 0.0f, 0.0f, 0.0f))
            maskHelper.setViewSize(SizeF(photoView.getWidth().toFloat(), photoView.getHeight().toFloat()))
            maskHelper.setImageSize(SizeF(photoView.getWidth().toFloat(), photoView.getHeight().toFloat()))
            // A 120 by 160 view gives the label "120x160".
            maskHelper.setSizeLabel(String.format(Locale.getDefault(), "%dx%d", photoView.getWidth(), photoView.getHeight()))
            maskHelper.calculateFit()
            maskHelper.updateMask()
            maskHelper.refresh()
        
            photoView.setInitialMaskHelper_AlwaysApplyFilter(maskHelper)
        }

        inner class ColorViewHolder(val binding: ItemCustomBackgroundBinding) : RecyclerView.ViewHolder(binding.root)
    }

    

    override fun dismiss() {
        super.dismiss()
        // The cache is cleared after every dismiss, whether the sheet was closed by restoring or
        // by simply closing.
        CacheManager.getInstance().clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Both callers update BackgroundManager before calling colorSelected, so the host can read
     * currentBackground inside it.
     */
    interface ColorSelectedCallback {
        fun colorSelected()
    }
}
