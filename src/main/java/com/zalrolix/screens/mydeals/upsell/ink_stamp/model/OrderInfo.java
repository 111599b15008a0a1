package com.zalrolix.screens.mydeals.upsell.ink_stamp.model;

import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardSummary;

/**
 * A placed self-inking stamp order, as its confirmation shows it.
 */
public class OrderInfo extends MDHolidayCardSummary {
}
