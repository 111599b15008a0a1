/*
 * Holds a singular and a plural string, with value equality and a hash over both. selectForCount
 * picks one only when the count is exactly 1.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

/**
 * Text for the singular (one) and plural (other) cases.
 */
class PluralText (val one: String, val other: String ) {
    /**
     * Zero, negative and larger counts all return other.
     */
    fun selectForCount(count: Int): String =
        if (count == 1) this.one else other

    override fun equals(that: Any?): Boolean {
        return this === that || that is PluralText && this.one == that.one && this.other == that.other
    }

    override fun hashCode(): Int {
        return this.one.hashCode() * 31 + this.other.hashCode()
    }

    override fun toString(): String {
        return "Plural(one=" + this.one + ", other=" + this.other + ")"
    }
}
