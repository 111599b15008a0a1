package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

/**
 * isSelected is mutable; TextPickerAdapter keeps at most one true per list.
 */
class SelectableItem (val text: String, val id: String, var isSelected: Boolean, var extraData: Any?){
    // extraData: for some special cases, can pass any data, cast specificly
}
