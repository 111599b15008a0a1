package com.alnoro.jallator.workflow.pages.payment.checkout;

/**
 * Checkout of a holiday-card order: the cards' cart goes out the standard way, priced and paid in
 * one request, under the product the payment screen was opened for.
 */
class HolidayCardCheckout extends StandardCheckout {
}
