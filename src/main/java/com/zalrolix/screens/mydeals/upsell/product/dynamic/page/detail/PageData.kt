/*
 * Holds a detail page's content as LiveData holders a screen can observe; the two list holders
 * start with empty lists and the other content holders start with no value. dataValid starts
 * false, and resetDataValid returns it to false.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import androidx.lifecycle.MutableLiveData
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem

data class PageData(
    var banner: MutableLiveData<Any> = MutableLiveData(),
    val pcuDes: MutableLiveData<String> = MutableLiveData(),
    val price: MutableLiveData<String> = MutableLiveData(),

    val samples: MutableLiveData<List<SeriesPcuDetailSampleItem>> = MutableLiveData(mutableListOf()),
    val options: MutableLiveData<List<SeriesPcuCategoryItem>> = MutableLiveData(mutableListOf()),
    val productInfo: MutableLiveData<String> = MutableLiveData(),

    val dataValid: MutableLiveData<Boolean> = MutableLiveData(false)
) {
    fun resetDataValid() {
        // LiveData.setValue must be called on the main thread.
        dataValid.value = false
    }
}
