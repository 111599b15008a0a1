package com.zalrolix.screens.mydeals.upsell.product.dynamic.page

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The designer's state shared by the activity's screens: the quantity picked, whether the design
 * can be edited and has photos, multi-select in the photo picker, the step shown and whether an
 * item is being edited.
 */
class DesignerViewModel : ViewModel() {
    val quantity = MutableLiveData(1)
    val editable = MutableLiveData(false)
    val controlsEnabled get() = editable
    val hasPhotos = MutableLiveData(false)
    /** The remove-background switch is on offer while the design has photos. */
    val switchEnabled get() = hasPhotos
    val multiSelect = MutableLiveData(false)
    val currentStep = MutableLiveData(1)
    val editing = MutableLiveData(false)
}
