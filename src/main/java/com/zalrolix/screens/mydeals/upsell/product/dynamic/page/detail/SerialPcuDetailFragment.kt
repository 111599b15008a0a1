/*
 * Shows one product's detail page: the description, the price, a pager of sample images, an HTML
 * info block that expands and collapses, and stacked rows of options. Data arrives as LiveData
 * from the fragment's own SeriesPcuDetailViewModel and its store, while FlowViewModel and
 * DesignerViewModel are shared with the host activity. In tree mode, tapping an option nests that
 * option's children under the tapped row and selects it in the view model. The action button
 * either submits the selection or asks the user to pick a missing option. The view model's events
 * then drive a progress dialog and hand over to the host activity's designer or series list.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.ProgressDialog
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.BulletSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import androidx.core.text.HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST
import androidx.core.text.HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.alnoro.wrenda.commonlibrary.analytics.AnalyticsTracker
import com.alnoro.wrenda.commonlibrary.data.ActivityNames
import com.alnoro.wrenda.commonlibrary.tools.AnalyticsTools
import com.alnoro.wrenda.commonlibrary.tools.text.ignoreNewLine
import com.alnoro.wrenda.commonlibrary.tools.text.notNullOrEmpty
import com.zalrolix.mydeaslib.R
import com.zalrolix.mydeaslib.binding.NewPhotoState as FragmentSeriesPcuDetailBinding
import com.zalrolix.mydeaslib.recycler.BindingItemAdapter
import com.zalrolix.mydeaslib.recycler.ThrottledClickHandler
import com.zalrolix.screens.MDBaseStateFragment
import com.zalrolix.screens.PageState
import com.zalrolix.screens.mydeals.upsell.DeeplinkChecker
import com.zalrolix.screens.mydeals.upsell.UpsellManager as MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPcuManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DesignerViewModel
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.FlowViewModel
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem
import com.zalrolix.utils.DebouncedClickListener
import com.zalrolix.utils.resourceToString
import com.zalrolix.utils.toVisibility
import com.zalrolix.views.MyBulletSpan

/**
 * The lateinit fields are assigned only in createContentView, so any method that touches them must
 * run after it.
 */
class SerialPcuDetailFragment : MDBaseStateFragment() {

    lateinit var binding: FragmentSeriesPcuDetailBinding
    lateinit var viewModel: SeriesPcuDetailViewModel
    /**
     * Both view models are scoped to the activity, so other fragments in the same activity read
     * and write the same instances.
     */
    lateinit var flowViewModel: FlowViewModel
    lateinit var designerViewModel: DesignerViewModel
    /**
     * One pager adapter is fed by two sources, the store's samples observer and bindItem, so
     * whichever of them runs last decides what the pager shows.
     */
    val adapter = SeriesPcuDetailAdapter()
    /**
     * It starts as true, so the first observation expands the info text and rotates the toggle
     * from 0 to 180 degrees.
     */
    val expanded = MutableLiveData(true)

    /**
     * The view model gets its FlowViewModel before refreshData runs initData. Observers attach
     * only afterwards, but LiveData hands its latest value to a new observer, so values set during
     * initData still reach the views.
     */
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSeriesPcuDetailBinding.inflate(inflater, container, false)

        viewModel = ViewModelProvider(this)[SeriesPcuDetailViewModel::class.java]

        flowViewModel = ViewModelProvider(requireActivity())[FlowViewModel::class.java]
        viewModel.flowViewModel = flowViewModel

        designerViewModel = ViewModelProvider(requireActivity())[DesignerViewModel::class.java]

        setOverlayColor()
        refreshData()
        setupViewPager()
        observeViewModels()
        bindClickListeners()
        return binding.root
    }

    /**
     * A hidden fragment keeps its view, so showing it again reloads the data and puts the designer
     * back at step 1 with editing off.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshData()
            resetDesignerState()
        }
    }

    private fun resetDesignerState() {
        designerViewModel.currentStep.value = 1
        designerViewModel.editing.value = false
    }

    private fun bindClickListeners() {
        // The non-null assertion relies on expanded being created with true and only ever assigned
        // a Boolean here.
        binding.closeButton.setOnClickListener(object : DebouncedClickListener(500) {
            override fun onDebouncedClick(v: View) {
                expanded.value = !expanded.value!!
            }
        })

        // A 1500 ms debounce keeps a quick double tap from running the submit branch twice.
        binding.actionButton.setOnClickListener(object : DebouncedClickListener(1500) {
            override fun onDebouncedClick(v: View) {
                // On success it submits, records the chosen child's id and code with
                // DynamicPcuManager, and logs the click. Otherwise it describes the selected
                // child, or else the top-level one, in a dialog.
                if (viewModel.updateAvailability()) {
                    viewModel.submit()
                    viewModel.selectedChildData.value?.let {
                        DynamicPcuManager.getInstance().selectProduct(it.id, it.code)
                    }
                    AnalyticsTools.sendAmplitudeEvent("Frames.PDP.AddPhoto.Click")
                } else {
                    (viewModel.selectedChildData.value ?: viewModel.selectedChild)?.let { item ->
                        val message = String.format(resourceToString(R.string.select_option_message)!!, flowViewModel.categoryNameData.value?.toLowerCase() + " " + item.type?.toLowerCase())
                        // For example, a category name of "Frames" and an item type of "Color" put
                        // "frames color" into the select_option_message format.
                        val dialog = AlertDialog.Builder(requireActivity())
                                .setTitle(resourceToString(R.string.select_option_title))
                                .setMessage(message)
                                .setNegativeButton(R.string.dialog_ok) { dialog, _ -> dialog.dismiss() }
                                .create()
                        dialog.show()
                        // Each option row is tagged with its category item (see addCategoryView),
                        // which lets the tag lookup find the row to reveal. scrollToDescendant
                        // needs API 29, so older devices only get the dialog.
                        binding.linearLayout.findViewWithTag<View>(item)?.let {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                                binding.scrollView.scrollToDescendant(it)
                        }
                    }
                }
            }
        })
    }

    private fun observeViewModels() {
        observeExpanded()
        observeData()
    }

    private fun observeExpanded() {
        expanded.observe(viewLifecycleOwner) { setProductInfoExpanded(it) }
    }

    /**
     * On expand, the text is made visible before it fades in, then a posted scroll runs after the
     * next layout so the newly shown text is brought into view. On collapse, GONE is set only once
     * alpha reaches exactly 0f at the end of the fade.
     */
    private fun setProductInfoExpanded(expanded: Boolean) {
        if (expanded) {
            binding.detailText.visibility = View.VISIBLE
            val closeAnim = ObjectAnimator.ofFloat(binding.closeButton, "rotation", 0f, 180f)
            closeAnim.duration = 400
            closeAnim.start()
            val contentAnim = ObjectAnimator.ofFloat(binding.detailText, "alpha", 0f, 1f)
            contentAnim.duration = 200
            contentAnim.start()
            // Posting defers the scroll until the layout has measured the now-visible text.
            Handler().post { binding.scrollView.fullScroll(View.FOCUS_DOWN) }
        } else {
            val iconAnim = ObjectAnimator.ofFloat(binding.closeButton, "rotation", 180f, 0f)
            iconAnim.duration = 400
            iconAnim.start()
            val contentAnim = ObjectAnimator.ofFloat(binding.detailText, "alpha", 1f, 0f)
            contentAnim.duration = 200
            contentAnim.start()
            contentAnim.addUpdateListener { anim: ValueAnimator ->
                if (anim.animatedValue == 0f) {
                    binding.detailText.visibility = View.GONE
                }
            }
        }
    }

    private fun observeData() {
        // The base class handles the page state in general. The extra observer only sends a
        // Failure back to the activity's series list, and it assumes the host is an
        // MDUpsellTemplateActivity.
        observePageState(viewModel.screenState)

        viewModel.screenState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is PageState.Failure -> {
                    (requireActivity() as MDUpsellTemplateActivity).showSeriesPcuList()
                }
                else -> {
                }
            }
        }

        with(viewModel.store) {
            banner.observe(viewLifecycleOwner) { b -> binding.banner.setBanner(b) }
            pcuDes.observe(viewLifecycleOwner) { b -> binding.textView.text = ignoreNewLine(b) }
            price.observe(viewLifecycleOwner) { b -> binding.labelText.text = b }
            // The indicator is re-attached each time the items change and is shown only when there
            // are at least two samples.
            samples.observe(viewLifecycleOwner) { list ->
                adapter.replaceItems(list)
                binding.indicator.setViewPager(binding.pager)
                binding.indicator.visibility = toVisibility(list.size > 1, false)
            }
            productInfo.observe(viewLifecycleOwner) {
                it.notNullOrEmpty {
                    formatHtml(this).let { rich -> binding.detailText.text = rich }
                }
            }
            // Rows are rebuilt from scratch on each update. Options without children add nothing,
            // and a single blank child is auto-selected instead of being shown.
            options.observe(viewLifecycleOwner) { list ->
                binding.linearLayout.removeAllViews()
                list.forEach { addCategoryView(it) }
            }

            // The button label comes from the selected top-level child's "button" JSON. With
            // "slots" of 3 it uses "text_s"; with 1, or with slots missing (optInt gives 0), it
            // uses "text". An invalid state shows the price as price_prefix plus a space plus the
            // price.
            dataValid.observe(viewLifecycleOwner) { dataValid ->
                viewModel.selectedChildData.value?.let { selected ->
                    val button = viewModel.selectedChild?.json?.optJSONObject("button")
                    if (button != null) {
                        if (1 < selected.json.optInt("slots"))
                            button.optString("text_s").notNullOrEmpty { binding.actionButton.text = this }
                        else
                            button.optString("text").notNullOrEmpty { binding.actionButton.text = this }
                    }

                    selected.price.notNullOrEmpty {
                        if (dataValid)
                            binding.labelText.text = this
                        else binding.labelText.text = resourceToString(R.string.price_prefix) + " " + this
                    }
                }
            }
        }
        // A null selection falls back to the default pager view and the default button label.
        viewModel.selectedChildData.observe(viewLifecycleOwner) { selectedItem ->
            selectedItem?.let { bindItem(it) } ?: showEmptyState()
        }

        // A single progress dialog serves every event from this view. It is dismissed when the
        // view lifecycle is destroyed, so it never outlives the view.
        val progressDialog = ProgressDialog(requireActivity())
        progressDialog.setTitle(ActivityNames.getResource().getString(R.string.loading))
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) progressDialog.dismiss()
        })

        viewModel.eventData.observe(viewLifecycleOwner) { state ->
            when (state) {
                is UiState.Error -> {
                    (requireActivity() as MDUpsellTemplateActivity?)?.let {
                        // Any error from dismiss is ignored, so the failure still reaches
                        // screenState.
                        try {
                            progressDialog.dismiss()
                        } catch (e: Exception) {
                        }
                    }
                    // Setting Failure here fires the screenState observer above, which switches
                    // the activity to the series list.
                    viewModel.screenState.value = PageState.Failure(state.error)
                }
                is UiState.Success -> {
                    (requireActivity() as MDUpsellTemplateActivity?)?.let {
                        try {
                            progressDialog.dismiss()
                        } catch (e: Exception) {
                        }
                        // A Success payload must be a String image path, otherwise this cast
                        // throws.
                        val imgPath = state.data as String
                        it.showDesignerFragment(imgPath)
                    }
                }
                is UiState.Loading -> {
                    progressDialog.show()
                }
            }
        }
    }

    private fun showEmptyState() {
        binding.pager.visibility = View.VISIBLE
        binding.indicator.visibility = View.VISIBLE
        binding.imageView.visibility = View.GONE

        binding.actionButton.text = resourceToString(R.string.button_add)
    }


    /**
     * Pager samples always come from the newly selected item. Info text and description are
     * replaced only when the item has them, so otherwise the previous text stays. The indicator
     * uses INVISIBLE, which keeps its space, unlike the samples observer.
     */
    private fun bindItem(item: SeriesPcuCategoryItem) {
        val samples = SeriesPcuDetailSampleItem.Factory.create(item.samples)
        adapter.replaceItems(samples)
        if (adapter.itemCount > 1) {
            binding.indicator.visibility = View.VISIBLE
            binding.indicator.bindViewPager(binding.pager, 0, false)
        } else {
            binding.indicator.visibility = View.INVISIBLE
        }
        item.productInfo.notNullOrEmpty {
            binding.detailText.text = formatHtml(this)
        }
        if (!TextUtils.isEmpty(item.description)) {
            binding.textView.text = ignoreNewLine(item.description)
        }

        // Only children of the current top-level child scroll their row to the selection.
        if (item.parent == viewModel.selectedChild) {
            updateCategoryView(item)
        }
    }

    private fun updateCategoryView(item: SeriesPcuCategoryItem) {
        // findViewWithTag matches with equals, so the parent item must equal the tag set in
        // addCategoryView.
        val categoryView = binding.linearLayout.findViewWithTag<SeriesPcuCategoryView>(item.parent)
        categoryView?.scrollToItem(item)
    }

    /**
     * Top-level calls pass no previous view and append a new row. Nested calls from a click pass
     * the clicked row, which receives the new view as its header.
     */
    private fun addCategoryView(item: SeriesPcuCategoryItem, previous: SeriesPcuCategoryView? = null) {
        // With only a blank child, its first child is selected directly and no row is built at
        // all.
        if (viewModel.hasOnlyBlankChild()) {
            val selected = viewModel.selectedChild!!
            viewModel.selectItem(0, selected.children[0])
            return
        }
        // Leaf items build no view, so tapping a leaf only updates the selection.
        if (item.children.size < 1) return
        val categoryView = SeriesPcuCategoryView(requireContext(), null)
        categoryView.tag = item

        // The choice of adapter depends on the item's type, see createAdapter.
        val adapter = createAdapter(item)
        categoryView.setRecyclerViewAdapter(adapter)
        attachItemListener(adapter, item, categoryView)
        categoryView.bindData(item)

        // Top-level categories are appended at full width with wrapped height. A nested
        // category becomes the header of the view that was clicked.
        if (previous == null) {
            binding.linearLayout.addView(categoryView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            previous.setHeaderView(categoryView)
        }
    }


    /**
     * Only TREE mode gets a click handler, so in other modes the rows cannot be clicked. The order
     * matters: highlight first, then nest the children, then tell the view model.
     */
    private fun attachItemListener(adapter: BindingItemAdapter<out ViewBinding, SeriesPcuCategoryItem>,
                                   item: SeriesPcuCategoryItem,
                                   categoryView: SeriesPcuCategoryView) {
        when (viewModel.mode) {
            LayoutMode.TREE -> adapter.clickHandler = (object : ThrottledClickHandler<SeriesPcuCategoryItem>() {
                override fun handleClick(view: View, position: Int, data: SeriesPcuCategoryItem) {
                    categoryView.updateSelection(view, position, data)
                    addCategoryView(data, categoryView)
                    viewModel.selectItem(position, data)
                }
            })
            else -> {
            }
        }
    }

    /**
     * The pager is reset to its first page before initData starts a fresh load.
     */
    private fun refreshData() {
        resetScroll()
        viewModel.initData()
    }

    private fun resetScroll() {
        // Passing false jumps to the page without a smooth-scroll animation.
        binding.pager.setCurrentItem(0, false)
    }

    private fun setupViewPager() {
        binding.pager.adapter = adapter
    }

    override fun onStateCleared() {}

    /**
     * The source is "drawer_list" when the current drawer is recognised as drawer-origin, and
     * "pcu" in every other case.
     */
    override fun trackPageView() {
        val param = HashMap<String, Any>()
        val upsellMgr = MDUpsellManager.getInstance()
        if (DeeplinkChecker.isFromDrawer(upsellMgr.getCurrentDrawer())) {
            param["source"] = "drawer_list"
        } else {
            param["source"] = "pcu"
        }
        AnalyticsTracker.getInstance().trackEnterScreen("frame2_product_detail", param, null)
    }

    fun createAdapter(viewData: SeriesPcuCategoryItem): BindingItemAdapter<out ViewBinding, SeriesPcuCategoryItem> {
        // The match ignores case, so "Colour" or "COLOR" get image swatches, while a null or any
        // other type gets the list adapter.
        return when (viewData.type?.toLowerCase()) {
            "colour", "color" -> {
                ImageOptionAdapter()
            }
            else -> {
                SeriesDetailAdapter()
            }
        }
    }

    /**
     * List markup is parsed, then each platform BulletSpan is swapped for a MyBulletSpan (75 and
     * radius 25) over the same range. If anything throws, it falls back to a plain parse, and then
     * to the raw string.
     */
    private fun formatHtml(s: String): CharSequence {
        try {
            val spannable = SpannableStringBuilder(HtmlCompat.fromHtml(s, flags))
            val bulletSpans = spannable.getSpans(0, spannable.length - 1, BulletSpan::class.java)
            if (bulletSpans != null) {
                for (span in bulletSpans) {
                    val start = spannable.getSpanStart(span)
                    val end = spannable.getSpanEnd(span)
                    spannable.removeSpan(span)
                    spannable.setSpan(MyBulletSpan(75, bulletRadius = 25), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            return spannable

        } catch (e: Throwable) {
        }
        return try {
            HtmlCompat.fromHtml(s, flags)
        } catch (e: Throwable) {
            s
        }

    }

    /**
     * These flags separate lists and list items with one line break instead of a blank line. As a
     * property it is set at construction, before formatHtml can run.
     */
    private val flags = FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM or FROM_HTML_SEPARATOR_LINE_BREAK_LIST
}
