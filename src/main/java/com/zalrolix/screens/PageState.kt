package com.zalrolix.screens

/**
 * @Description
 * Sealed representation of different states a page can be in
 *
 */
sealed class PageState {
    object Ready : PageState() //normal state
    object Loading : PageState() //page waiting on data
    /**
     * Carries the error so observers can pass it to showError.
     */
    class Failure(val e: Throwable) : PageState() //page error
}
