/*
 * Shows a text picker as a dialog pinned to the bottom of the screen and passes the caller's
 * callbacks to its BottomSheetTextPickerContent view. onCreate gives the window the full screen
 * width, a white background and a fixed height. show removes the dim and blocks cancel on an
 * outside touch. setSelectCallbacks wraps the caller's callbacks so that item selection and
 * dismiss close the dialog before the caller is told, while onSelect is only passed on.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import com.alnoro.wrenda.commonlibrary.tools.DeviceTypeUtils
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtils as ScreenUtils

class BottomSheetTextPickerDialog (context: Activity) : Dialog(context) {

    private val activity = context
    private var content: BottomSheetTextPickerContent = BottomSheetTextPickerContent(context)
    /**
     * The height is the screen height divided by 3.2, so a 1920 px screen gives a 600 px sheet.
     */
    private var maxHeight = (ScreenUtils.getScreenHeight(context) /(3.2f) ).toInt()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setGravity(Gravity.BOTTOM)
        setContentView(content)
        window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // The activity is cast to FragmentActivity here, so the dialog must be built with one or
        // onCreate throws.
        window?.setLayout(DeviceTypeUtils.getScreenWidth(activity as FragmentActivity),maxHeight)
    }

    override fun show() {
        super.show()
        window?.setDimAmount(0.0f)
        setCanceledOnTouchOutside(false)
    }

    fun setItems(datas: List<SelectableItem>) {
        content.setData(datas)
    }

    fun setSelectCallbacks(callbacks: BottomSheetTextPickerContent.SelectionCallbacks?) {
        // The caller's callbacks may be null; each wrapper still runs its dismiss and returns
        // Unit.
        val dismiss = {
            dismiss()
            callbacks?.onDismiss?.invoke()
            Unit
        }
        val itemSelected = { index: Int, item: SelectableItem ->
            this@BottomSheetTextPickerDialog.dismiss()
            callbacks?.onItemSelected?.invoke(index, item)
            Unit
        }
        val onSelect = { index: Int, item: SelectableItem ->
            callbacks?.onSelect?.invoke(index, item)
            Unit
        }
        val selectCallbacks = BottomSheetTextPickerContent.SelectionCallbacks(
            onSelect,
            itemSelected,
            dismiss
        )
        content.setSelectListener(selectCallbacks)
    }
}
