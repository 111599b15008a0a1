/*
 * Drives one gift entry on the home springboard, deciding its visibility, height, subtitle, "new"
 * label and notice icon. Each update method consults shouldShowGiftLink, which requires the Price
 * gift flag, a US or UK region and a logged-in user. When that check fails, the container is
 * hidden and the other methods leave their views untouched, except the notice icon, which is
 * hidden. Click, drawer-seen, install and free-count state are read once at construction, so later
 * changes show only in a new instance.
 */
package com.alnoro.jallator.workflow.pages.home.view

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alnoro.jallator.AppConfig
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.info.Price
import com.alnoro.jallator.info.UserSession
import com.alnoro.wrenda.commonlibrary.data.PreferenceStore
import com.alnoro.wrenda.commonlibrary.tools.install.AppInstallUtils
import com.zalrolix.fpnl.R

open class SpringboardGiftItem(val springboardView: ViewGroup?, val noticeIcon: View?) : SpringboardItem {

    /**
     * These four values are snapshots taken when the item is built; nothing in the class refreshes
     * them.
     */
    private val clickedGift = PreferenceStore.instance().getBoolean("key_clicked_gift", false)
    private val giftInstalled = AppInstallUtils.isGiftInstalled(PurpleRainApp.getLastInstance())
    private val seenInDrawer = PreferenceStore.instance().getBoolean("key_seen_in_drawer_gift", false)
    /**
     * A count above zero shows the subtitle and, when the gift is installed, selects the taller
     * 70dp height.
     */
    private val freeCount = UserSession.getAppFreeCount("fg")

    override fun updateSubtitle() {
        // Returning here leaves the subtitle's earlier visibility and text as they were.
        if (!shouldShowGiftLink()) {
            return
        }

        springboardView?.findViewById<TextView>(R.id.TextView_sub_title)?.apply {
            if (freeCount > 0) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }

            text = AppConfig.getString(R.string.TXT_SPRINGBOARD_GIFT_SUBTEXT)
        }
    }

    open fun shouldShowGiftLink(): Boolean {
        // All three must hold: for example, a logged-in UK user with the Price flag off gets
        // false.
        return Price.showGiftLinkInDrawer() && (AppConfig.isUS() || AppConfig.isUK()) && UserSession.hasLogin()
    }

    /**
     * The checks run in order and the first match hides the icon; the icon is shown only when none
     * applies.
     */
    override fun updateNoticeIcon() {
        if (!UserSession.hasLogin()) {
            noticeIcon?.visibility = View.GONE
            return
        }

        if (UserSession.isUserBuyOnGift()) {
            noticeIcon?.visibility = View.GONE
            return
        }

        if (!shouldShowGiftLink()) {
            noticeIcon?.visibility = View.GONE
            return
        }

        // With no springboard view, the install and attachment checks are skipped, so the icon can
        // still appear. The install state is read fresh here rather than taken from giftInstalled.
        if (springboardView != null) {
            if (AppInstallUtils.isGiftInstalled(springboardView.context)) {
                noticeIcon?.visibility = View.GONE
                return
            }

            // The view's tag, turned into a string, names the drawer item that Price checks for
            // attachment.
            if (!Price.isDrawerItemAttached(springboardView.tag.toString())) {
                noticeIcon?.visibility = View.GONE
                return
            }
        }

        if (clickedGift) {
            noticeIcon?.visibility = View.GONE
            return
        }

        if (seenInDrawer) {
            noticeIcon?.visibility = View.GONE
            return
        }

        noticeIcon?.visibility = View.VISIBLE
    }

    override fun updateLayoutParams() {
        if (!shouldShowGiftLink()) { return }

        val context = PurpleRainApp.getLastInstance()
        val res = context.resources
        // The height is 70dp when the gift is installed with free uses left, 54dp when it is
        // installed with none, and 70dp when it is not installed.
        if (giftInstalled) {
            if (freeCount > 0) {
                springboardView?.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        res.getDimension(R.dimen.dp_70).toInt())
            } else {
                springboardView?.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        res.getDimension(R.dimen.dp_54).toInt())
            }
        } else {
            springboardView?.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    res.getDimension(R.dimen.dp_70).toInt())
        }

    }

    override fun updateNewText() {
        if (!shouldShowGiftLink()) { return }

        if (springboardView == null) { return }

        // The layout must contain this id, because the result is used without a null check.
        val textView = springboardView.findViewById<View>(R.id.TextView_springboard_new)

        // The label shows only when the user has not bought on the gift, the gift is not installed
        // and it has not been clicked.
        if (UserSession.isUserBuyOnGift()) {
            textView.visibility = View.GONE
        } else if (giftInstalled) {
            textView.visibility = View.GONE
        } else {
            if (clickedGift) {
                textView.visibility = View.GONE
            } else {
                textView.visibility = View.VISIBLE
            }
        }
    }

    override fun updateContainerVisibility() {
        if (!shouldShowGiftLink()) {
            springboardView?.visibility = View.GONE
        } else {
            springboardView?.visibility = View.VISIBLE
        }
    }

}
