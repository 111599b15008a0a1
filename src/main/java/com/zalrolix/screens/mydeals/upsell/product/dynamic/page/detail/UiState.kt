/*
 * A screen state: loading, success with optional data, or an error carrying its cause.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

sealed class UiState {
    object Loading : UiState()
    class Success(val data: Any? = null) : UiState()
    class Error(val error: Throwable) : UiState()
}
