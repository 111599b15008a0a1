package com.alnoro.jallator.tools

import android.content.Context
import android.provider.MediaStore
import com.alnoro.jallator.AppSharedManager
import com.alnoro.wrenda.commonlibrary.data.PreferenceStore

/**
 * The photos added to the device since the new-photo reminder was last shown (or since the app
 * was installed), and what the user chose to do with them.
 */
class SelectedPhotos {
    companion object {
        const val PREF_SELECT_NEW_PHOTOS = "select_new_photos"
        const val PREF_NEW_PHOTO_SELECTION_PENDING = "new_photo_selection_pending"

        private var newPhotos: List<String> = emptyList()

        /**
         * Reads the new photos from the device's media store; none without the permission to.
         */
        fun refresh(context: Context) {
            var since = AppSharedManager.sharedManager().newPhotoRemindShownAt
            if (since == 0L) {
                since = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
            }
            val found = ArrayList<String>()
            try {
                context.contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media.DATA),
                    MediaStore.Images.Media.DATE_ADDED + " > ?", arrayOf((since / 1000).toString()), null
                )?.use { cursor ->
                    while (cursor.moveToNext()) {
                        found.add(cursor.getString(0))
                    }
                }
            } catch (e: SecurityException) {
                // no access to the photos: nothing is new
            }
            newPhotos = found
        }

        /**
         * The new photos found by the last refresh.
         */
        fun getNewPhotos(): List<String> = newPhotos

        fun newPhotoCount(context: Context): Int {
            refresh(context)
            return newPhotos.size
        }

        /**
         * The user chose to print the new photos: photo selection starts with them selected.
         */
        fun setSelectNewPhotos(select: Boolean) {
            PreferenceStore.instance().putBoolean(PREF_SELECT_NEW_PHOTOS, select)
        }

        fun setNewPhotoSelectionPending(pending: Boolean) {
            PreferenceStore.instance().putBoolean(PREF_NEW_PHOTO_SELECTION_PENDING, pending)
        }
    }
}
