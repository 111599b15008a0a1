package com.zalrolix.screens

import android.view.View
import androidx.fragment.app.Fragment

/**
 * Base fragment of the MyDeals screens. A screen overrides [onRetry] to load its data again,
 * [onEmptyState] to react to having nothing to show, [trackPageView] to report that it is shown
 * and [onStateCleared] to drop what it kept once its view is gone.
 */
abstract class MDBaseFragment : Fragment() {

    open fun onRetry() {}

    open fun onEmptyState() {}

    /**
     * The page's data is loading: its content is hidden until it is loaded.
     */
    open fun setLoading(loading: Boolean) {
        view?.visibility = if (loading) View.INVISIBLE else View.VISIBLE
    }

    open fun trackPageView() {}

    open fun onStateCleared() {}

    override fun onResume() {
        super.onResume()
        trackPageView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onStateCleared()
    }
}
