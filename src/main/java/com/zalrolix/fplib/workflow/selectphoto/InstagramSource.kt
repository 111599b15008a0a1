/*
 * Takes its premade count from the shared select-photo interface and keeps the inherited banner
 * handling.
 */
package com.zalrolix.fplib.workflow.selectphoto

import com.zalrolix.fplib.FplibApp

class InstagramSource : SelectPhotoSource() {
    override fun getAvailableCount(): Int {
        return FplibApp.getInstance().selectPhotoCommonInterface.getInstagramPremadeCount()
    }
}
