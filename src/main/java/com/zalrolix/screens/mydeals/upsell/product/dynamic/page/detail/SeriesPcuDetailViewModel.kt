/*
 * Runs a detail page. initData fetches the child's JSON on IO, picks a selection handler, hands it
 * the JSON on Main, selects the item matching the page key and updates screenState. selectItem
 * forwards choices to impl and recomputes store.dataValid. submit rechecks validity, builds a
 * payload from the selected item on IO and reports the first pending key through eventData.
 * flowViewModel must be set before initData, and impl exists only after a successful fetch.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalrolix.screens.PageState
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPcuManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.FlowViewModel
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem
import com.zalrolix.utils.BackendException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import org.json.JSONObject

class SeriesPcuDetailViewModel : ViewModel() {

    val repository = SeriesDetailLoader()

    lateinit var impl: BaseSelectionHandler

    val screenState = MutableLiveData<PageState>(PageState.Loading)
    val store = PageData()

    val selectedChildData = MutableLiveData<SeriesPcuCategoryItem>()
    val childrenMap = MutableLiveData<MutableMap<String, SeriesPcuCategoryItem>>(mutableMapOf())

    val mode = LayoutMode.TREE
    var selectedChild: SeriesPcuCategoryItem? = null

    fun initData(reset: Boolean = true) {
        viewModelScope.launch(exceptionHandler) {
            val key = flowViewModel.pageKey.value
            // Skips the reload when the page key is unchanged and the last load did not fail; a
            // null key never skips.
            if (key != null && currentKey == key && screenState.value !is PageState.Failure) return@launch

            if (reset) {
                reset()
            }

            // When the current parent still matches the flow's childKey, only the key is
            // reselected and no fetch happens.
            if (selectedChild != null && selectedChild!!.parentKey == flowViewModel.childKey.value && screenState.value !is PageState.Failure) {
                selectByKey(key)
                currentKey = key ?: currentKey
                return@launch
            }


            screenState.value = PageState.Loading

            try {
                // A BackendException or other error thrown by the fetch lands in the catch below
                // and becomes Failure.
                fetchInitData(this + Dispatchers.IO)

                selectByKey(key)
                currentKey = key ?: currentKey

                screenState.value = PageState.Ready
            } catch (e: Exception) {
                screenState.value = PageState.Failure(e)
                e.printStackTrace()
            }
        }
    }

    var currentKey = ""

    /**
     * Reports exceptions raised outside initData's try block, such as reading flowViewModel before
     * it is assigned.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, e ->
        screenState.value = PageState.Failure(e)
    }

    private fun selectByKey(key: String?) {
        if (null == key) return

        selectedChild?.run {
            children.find { it.key == key }?.run {
                selectItem(selectedChild!!.children.indexOf(this), this)
            }
        }
    }

    private fun applyResult(json: JSONObject) {
        try {
            // A missing banner or any parse error is ignored, so the page still loads without it;
            // postValue is used because this runs on IO.
            store.banner.postValue(repository.getBanner(json)!!)
        } catch (e: Exception) {
        }
    }

    private fun dispatchResult(json: JSONObject) {
        impl.onJsonLoaded(json)
    }

    fun updateAvailability(): Boolean {
        val valid = impl.canProceed()
        store.dataValid.value = valid
        return valid
    }

    fun selectItem(position: Int, item: SeriesPcuCategoryItem) {
        // Reselecting the current key does nothing, so the handler and the validity check do not
        // run again.
        if (item.key == selectedChildData.value?.key) {
            return
        }

        selectedChildData.value = item
        impl.onItemSelected(position, item)
        updateAvailability()
    }

    fun reset() {
        selectedChildData.value = null
        childrenMap.value?.clear()

        store.resetDataValid()
    }

    fun submit() {
        viewModelScope.run {
            launch {
                if (!updateAvailability()) {
                    return@launch
                }

                try {
                    eventData.value = UiState.Loading

                    withContext(Dispatchers.IO) {
                        buildSubmitPayload()
                    }

                    // Success is emitted only when pendingKeys is non-empty, carrying its first
                    // key; otherwise eventData stays Loading.
                    DynamicPcuManager.getInstance().pendingKeys?.run {
                        if (size > 0) {
                            eventData.value = UiState.Success(get(0))
                        }
                    }
                } catch (e: Exception) {

                    eventData.value = UiState.Error(e)
                }
            }
        }
    }

    private fun buildSubmitPayload(): JSONObject {
        return repository.buildDetailJson(selectedChildData.value!!)
    }

    suspend fun fetchInitData(coroutineScope: CoroutineScope): JSONObject {
        return withContext(coroutineScope.coroutineContext) {
            val json = repository.loadDetailJson(flowViewModel.childKey.value!!)

            // For example, a response with result false and a message throws BackendException with
            // that message; a missing result counts as false.
            if (!json.optBoolean("result")) {
                val message = json.optString("message")
                throw BackendException(message)
            }

            applyResult(json)

            // Both branches build ProductSelectionHandler, so the view mode does not yet change
            // the handler.
            impl = when (repository.getViewMode()) {
                LayoutMode.TREE -> ProductSelectionHandler(this@SeriesPcuDetailViewModel)
                else -> ProductSelectionHandler(this@SeriesPcuDetailViewModel)
            }

            withContext(Dispatchers.Main) {
                dispatchResult(json)
            }

            return@withContext json
        }
    }

    fun hasOnlyBlankChild(): Boolean {
        // True only when selectedChild has exactly one child and its own text is null or empty; a
        // null selectedChild counts as size 0 and gives false.
        return if (1 == selectedChild?.children?.size ?: 0) {
            selectedChild?.text.isNullOrEmpty()
        } else
            false
    }

    val eventData = MutableLiveData<UiState>()
    lateinit var flowViewModel: FlowViewModel
}
