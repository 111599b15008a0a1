/*
 * One shared click handler that closes whichever dialog it is attached to, printing rather than
 * throwing any exception from dismiss.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.factory

import android.content.DialogInterface

internal object DismissListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        try {
            di.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
