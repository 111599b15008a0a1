package com.zalrolix.screens

import androidx.fragment.app.Fragment

/**
 * Base fragment of the MyDeals screens. A screen overrides [onRetry] to load its data again and
 * [onEmptyState] to react to having nothing to show.
 */
abstract class MDBaseFragment : Fragment() {

    open fun onRetry() {}

    open fun onEmptyState() {}
}
