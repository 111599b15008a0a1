package com.zalrolix.screens.mydeals.upsell.product.dynamic.page

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Where the series flow stands, shared by the activity's series screens: the group whose detail
 * is shown (childKey), the option to pick in it (pageKey), its product type and the category
 * chosen on the list.
 */
class FlowViewModel : ViewModel() {
    val pageKey = MutableLiveData<String>()
    val childKey = MutableLiveData<String>()
    val productType = MutableLiveData<String>()
    val categoryIdData = MutableLiveData<String>()
    val categoryNameData = MutableLiveData<String>()
}
