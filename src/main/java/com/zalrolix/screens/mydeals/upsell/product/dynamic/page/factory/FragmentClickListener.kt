package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.factory

import android.view.View
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment

/**
 * A click on a designer screen's control, handled for that screen.
 */
abstract class FragmentClickListener(val fragment: DynamicFragment) : View.OnClickListener
