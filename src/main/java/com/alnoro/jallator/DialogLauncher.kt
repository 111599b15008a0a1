/*
 * Starts MyDialogActivity in a new task, passing title and message as intent extras, after asking
 * the caller for a short fade transition.
 */
package com.alnoro.jallator

import android.app.Activity
import android.content.Intent
import com.zalrolix.fpnl.R

object DialogLauncher {
    @JvmStatic
    fun startDialogActivity(context: Activity, title: String, msg: String) {
        val dialogIntent = Intent(context, MyDialogActivity::class.java)
        dialogIntent.putExtra("title", title)
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        dialogIntent.putExtra("message", msg)
        context.overridePendingTransition(R.anim.fade_in_short, R.anim.fade_out_short)
        context.startActivity(dialogIntent)
    }
}
