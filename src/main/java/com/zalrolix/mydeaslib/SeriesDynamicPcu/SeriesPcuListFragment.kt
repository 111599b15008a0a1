/*
 * Hosts a RecyclerView page whose presentation is handed to a ListCallbacks strategy chosen from
 * the view model's title. When the content view is created it fetches a per-fragment
 * SeriesPcuListViewModel and the activity-wide FlowViewModel, starts loading, then observes title,
 * items and page state against the view lifecycle. Each title emission swaps in a new strategy and
 * calls showCategories, then showList, while item emissions go to the adapter. The next menu
 * action is shown and enabled from upsell manager state.
 */
package com.zalrolix.mydeaslib.SeriesDynamicPcu

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.zalrolix.MyDealsUpsellHelper as MyDealsSDKManager
import com.zalrolix.common.CommonMenuHelper
import com.zalrolix.mydeaslib.ResourceIds
import com.zalrolix.mydeaslib.binding.RecyclerBinding as FragmentSeriesPcuListBinding
import com.zalrolix.mydeaslib.recycler.DefaultBindingViewHolder
import com.zalrolix.mydeaslib.recycler.MultiTypeItemAdapter
import com.zalrolix.screens.MDBaseStateFragment
import com.zalrolix.screens.mydeals.upsell.DeeplinkChecker
import com.zalrolix.screens.mydeals.upsell.UpsellManager as MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.FlowViewModel
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list.SeriesPcuListImpl
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list.SeriesPcuListViewModel
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list.SeriesPcuOtherImpl

class SeriesPcuListFragment : MDBaseStateFragment() {

    lateinit var binding: FragmentSeriesPcuListBinding
    /**
     * Assigned only in the titleData observer, so calling either dispatch method before the first
     * title throws UninitializedPropertyAccessException.
     */
    lateinit var impl: ListCallbacks
    abstract class ListCallbacks {
        abstract fun showList()
        abstract fun showCategories()
    }

    lateinit var viewModel: SeriesPcuListViewModel
    lateinit var flowViewModel: FlowViewModel
    /**
     * Must be assigned before itemsData first emits, or replaceItems throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: MultiTypeItemAdapter<DefaultBindingViewHolder>

    private var shouldLoad = true

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSeriesPcuListBinding.inflate(inflater, container, false)
        // The view models must exist before loadData and observeViewModel, which both read
        // viewModel.
        initViewModels()
        if (shouldLoad) {
            loadData()
        }
        observeViewModel()
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the menu callbacks below are not called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        CommonMenuHelper.CommonMenuCreation(
            menu,
            ResourceIds.menu.series_pcu_list,
            -1
        )
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        for (i in 0 until menu.size()) {
            val item: MenuItem = menu.getItem(i)
            if (item.itemId == ResourceIds.id.action_next) {
                // Only series upsells touch the next action; otherwise it keeps its inflated
                // state. It is shown and enabled when actionText is non-empty or the flow type is
                // POST_PCU_BEFORE_CHECKOUT.
                if (MyDealsSDKManager.getInstance().isCurrentUpsellSeries) {
                    menu.getItem(i).isVisible = !TextUtils.isEmpty(MDUpsellManager.getInstance().actionText) || DeeplinkChecker.POST_PCU_BEFORE_CHECKOUT == MDUpsellManager.getInstance().flowType
                    menu.getItem(i).isEnabled = !TextUtils.isEmpty(MDUpsellManager.getInstance().actionText) || DeeplinkChecker.POST_PCU_BEFORE_CHECKOUT == MDUpsellManager.getInstance().flowType
                }
            }
        }
        super.onPrepareOptionsMenu(menu)
    }

    fun dispatchShowList() {
        impl.showList()
    }

    fun dispatchShowCategories() {
        impl.showCategories()
    }
    fun initViewModels() {
        viewModel = ViewModelProvider(this).get(SeriesPcuListViewModel::class.java)
        // Scoped to the activity, so other fragments in the same activity get the same
        // FlowViewModel instance.
        flowViewModel = ViewModelProvider(requireActivity()).get(FlowViewModel::class.java)
        viewModel.selectCategory(flowViewModel)
    }

    private fun loadData() {
        viewModel.initData()
    }

    private fun observeViewModel() {
        viewModel.titleData.observe(this.viewLifecycleOwner) {
            // Only the exact title "list" picks SeriesPcuListImpl, and any other value picks
            // SeriesPcuOtherImpl.
            when (it) {
                "list" -> {
                    impl = SeriesPcuListImpl(this)
                }
                else -> {
                    impl = SeriesPcuOtherImpl(this)
                }
            }
            dispatchShowCategories()
            dispatchShowList()
        }
        viewModel.itemsData.observe(this.viewLifecycleOwner) {
            adapter.replaceItems(it)
        }
        observePageState(viewModel.stateData)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    /**
     * Retry reloads the same way as first creation and also records a list view.
     */
    override fun onRetry() {
        loadData()
        viewModel.trackListViewed()
    }

    override fun onEmptyState() {
    }
}
