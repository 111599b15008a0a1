/*
 * Holds the state of the series list page: initData picks a parser, loads JSON off the main
 * thread, then publishes either parsed rows with Ready or a Failure through LiveData. Category
 * taps are written into a shared FlowViewModel, which selectCategory(flow) must set before any row
 * is tapped. Because type() returns "category", the group request and SeriesPcuGroupImpl are the
 * ones used.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnoro.wrenda.commonlibrary.analytics.AnalyticsTracker
import com.alnoro.wrenda.commonlibrary.tools.AnalyticsTools
import com.zalrolix.mydeaslib.recycler.AdapterItem
import com.zalrolix.screens.PageState
import com.zalrolix.screens.mydeals.upsell.DeeplinkChecker
import com.zalrolix.screens.mydeals.upsell.UpsellManager as MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.FlowViewModel
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem
import com.zalrolix.utils.BackendException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class SeriesPcuListViewModel : ViewModel() {

    /**
     * Set through selectCategory(flow); reading it before then throws because it is lateinit.
     */
    lateinit var flowViewModel: FlowViewModel
    /**
     * Assigned in initData before the background load, which calls parseData on it.
     */
    lateinit var impl: SeriesPcuParser
    private val dataSource = SeriesPcuDataSource()

    val stateData = MutableLiveData<PageState>()
    val itemsData = MutableLiveData<List<AdapterItem>>()
    val titleData = MutableLiveData<String>()

    /**
     * Ignores any failure that escapes the try block, so it is not passed on to the thread's
     * uncaught-exception handler.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, _ -> }

    fun initData() {
        // Set synchronously, so initData has to run on the main thread.
        stateData.value = PageState.Loading
        selectImpl(type())
        viewModelScope.launch(exceptionHandler) {
            try {
                val data = withContext(Dispatchers.IO) {
                    val json = requestJson()
                    // A missing or false "result" flag becomes a BackendException carrying the
                    // server's message, and the catch below turns it into PageState.Failure.
                    if (json.optBoolean("result")) {
                        impl.parseData(json)
                    } else {
                        throw BackendException(json.optString("message"))
                    }
                }
                // Execution is back on the main dispatcher here, so the LiveData values can be set
                // directly.
                itemsData.value = data
                this@SeriesPcuListViewModel.stateData.value = PageState.Ready
            } catch (e: Exception) {
                this@SeriesPcuListViewModel.stateData.value = PageState.Failure(e)
            }
        }
    }

    /**
     * Sets the flow whose category the list's taps select.
     */
    fun selectCategory(flow: FlowViewModel) {
        flowViewModel = flow
    }

    /**
     *
     * @param data category data
     */
    fun selectCategory(data: AdapterItem) {
        val item = data.data as SeriesPcuCategoryItem
        // Sets the id and name with value, so this has to be called on the main thread.
        flowViewModel.categoryIdData.value = item.categoryId()
        flowViewModel.categoryNameData.value = item.categoryName()
        AnalyticsTools.framesPDPViewed(
            item.linkedCategory()?.title(),
            item.title()
        )
    }

    /**
     * @return default return groups response json
     */
    fun requestJson(): JSONObject {
        // Blocks until the response arrives, which is why initData calls it inside Dispatchers.IO.
        return dataSource.getSeriesJson(type())
    }

    fun type(json: JSONObject = JSONObject()): String {
        return "category"
    }

    private fun selectImpl(type: String) {
        impl = if ("list" == type) {
            SeriesPcuListItemsImpl(this)
        } else {
            SeriesPcuGroupImpl(this)
        }
        titleData.postValue(type)
    }

    fun trackListViewed() {
        val param = HashMap<String, Any>()
        MDUpsellManager.getInstance().run {
            // The entry source decides both the source parameter and the selection event, and the
            // same parameters then go with both screen events below.
            if (DeeplinkChecker.isFromDrawer(entrySource())) {
                param["source"] = "drawer_list"
                AnalyticsTools.framesSelectionViewed("drawer")
            } else {
                param["source"] = "pcu"
                AnalyticsTools.framesSelectionViewed("pcu")
            }
        }
        AnalyticsTracker.getInstance().trackEnterScreen(
            "frame2_feature_view_list",
            param,
            null
        )
        AnalyticsTracker.getInstance().trackEnterScreen(
            "frame2_netflix",
            param,
            null
        )
    }
}
